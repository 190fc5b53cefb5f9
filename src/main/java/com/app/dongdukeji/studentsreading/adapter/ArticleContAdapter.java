/*
 * Binds comment rows under a caller-supplied header view. Each row after the header shows one
 * comment bean's avatar, name, text and time, and a tap reaches the caller as that comment's data
 * index with type 0.
 */
package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.module.bean.CommonListBean;

/**
 * 舞台正文：第一行是文章头部，之后是评论
 */
public class ArticleContAdapter extends HeadRecycleAdapter<CommonListBean.DataBean> {
    private final onItemClickListener listener;

    public interface onItemClickListener {
        void onClickListener(int position, int type);
    }

    public ArticleContAdapter(Context context, View headView, onItemClickListener listener) {
        super(context, headView, R.layout.item_stage_comment);
        this.listener = listener;
    }

    @Override
    protected void initData(MyRecycleAdapter.MyViewHolder holder, CommonListBean.DataBean bean) {
        // The avatar is loaded only for a non-empty URL, so a null or empty value never reaches
        // the image loader.
        if (!TextUtils.isEmpty(bean.getUser_avatar())) {
            holder.setImagePicasso(R.id.comment_head, context, bean.getUser_avatar());
        }
        // A null or empty user name shows the fallback label instead of a blank field.
        holder.setText(R.id.comment_name, TextUtils.isEmpty(bean.getUser_name()) ? "用户" : bean.getUser_name());
        holder.setText(R.id.comment_cont, bean.getContent());
        holder.setText(R.id.comment_time, bean.getCreate_time());
    }

    @Override
    protected void onItemClick(int position) {
        // HeadRecycleAdapter has already removed the header offset, so position 0 is the first
        // comment in the data list.
        listener.onClickListener(position, 0);
    }
}
