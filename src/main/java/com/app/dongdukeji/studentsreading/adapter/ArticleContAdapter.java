package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.module.bean.CommonListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 舞台正文：第一行是文章头部，之后是评论
 */
public class ArticleContAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
    private final Context context;
    private final View headView;
    private final onItemClickListener listener;
    private List<CommonListBean.DataBean> list = new ArrayList<>();

    public interface onItemClickListener {
        void onClickListener(int position, int type);
    }

    public ArticleContAdapter(Context context, View headView, onItemClickListener listener) {
        this.context = context;
        this.headView = headView;
        this.listener = listener;
    }

    public void setData(List<CommonListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public MyRecycleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyRecycleAdapter.MyViewHolder(headView);
        }
        return new MyRecycleAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stage_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyRecycleAdapter.MyViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        CommonListBean.DataBean bean = list.get(position - 1);
        if (!TextUtils.isEmpty(bean.getUser_avatar())) {
            holder.setImagePicasso(R.id.comment_head, context, bean.getUser_avatar());
        }
        holder.setText(R.id.comment_name, TextUtils.isEmpty(bean.getUser_name()) ? "用户" : bean.getUser_name());
        holder.setText(R.id.comment_cont, bean.getContent());
        holder.setText(R.id.comment_time, bean.getCreate_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(holder.getAdapterPosition() - 1, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }
}
