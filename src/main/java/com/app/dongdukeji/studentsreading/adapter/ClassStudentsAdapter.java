/*
 * Fills each row after a caller-supplied header with one class study item: its title, type label,
 * price, knowledge point, time and content, plus the counts of likes, views, collections and
 * gifts. A tap reaches the caller as the item's index in the data list, always with click type 0.
 */
package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.module.bean.StudentClassBean;

/**
 * 每日一读列表：第一行是头部，之后每行一个班级学习内容，点击回调它在数据里的位置（clickType 0）
 */
public class ClassStudentsAdapter extends HeadRecycleAdapter<StudentClassBean.DataBean> {
    private final onItemClickListener listener;

    public interface onItemClickListener {
        void onClickListener(int position, int clickType);
    }

    public ClassStudentsAdapter(Context context, View headView, onItemClickListener listener) {
        super(context, headView, R.layout.item_class_teacher_study);
        this.listener = listener;
    }

    @Override
    protected void initData(MyRecycleAdapter.MyViewHolder holder, StudentClassBean.DataBean bean) {
        holder.setText(R.id.study_title, bean.getArticle_name());
        holder.setText(R.id.label_tv, bean.getArticle_type());
        // The label is set to GONE, not INVISIBLE, whenever the type text is null or empty, so it
        // takes no space in the row.
        holder.setVisibile(R.id.label_tv, !TextUtils.isEmpty(bean.getArticle_type()));
        // The price text is the currency sign followed by the bean's value unchanged, so a price
        // of 9.9 shows as ¥9.9.
        holder.setText(R.id.study_price, "¥" + bean.getPrice());
        holder.setText(R.id.study_cont1, bean.getKnowledgePoint());
        holder.setText(R.id.study_cont2, bean.getCreate_time());
        holder.setText(R.id.study_detials, bean.getContent());
        holder.setText(R.id.study_zan, bean.getZan());
        holder.setText(R.id.study_sea, bean.getLook());
        holder.setText(R.id.study_collect, bean.getCollection());
        holder.setText(R.id.study_gold, bean.getGive_price());
    }

    @Override
    protected void onItemClick(int position) {
        // The position has already been shifted past the header, so 0 is the first study item.
        listener.onClickListener(position, 0);
    }
}
