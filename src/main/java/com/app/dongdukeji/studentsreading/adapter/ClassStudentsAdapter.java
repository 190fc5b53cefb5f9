package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.module.bean.StudentClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日一读列表：第一行是头部，之后每行一个班级学习内容，点击回调它在数据里的位置（clickType 0）
 */
public class ClassStudentsAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
    private final Context context;
    private final View headView;
    private final onItemClickListener listener;
    private List<StudentClassBean.DataBean> list = new ArrayList<>();

    public interface onItemClickListener {
        void onClickListener(int position, int clickType);
    }

    public ClassStudentsAdapter(Context context, View headView, onItemClickListener listener) {
        this.context = context;
        this.headView = headView;
        this.listener = listener;
    }

    public void setData(List<StudentClassBean.DataBean> list) {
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
        return new MyRecycleAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_teacher_study, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyRecycleAdapter.MyViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        StudentClassBean.DataBean bean = list.get(position - 1);
        holder.setText(R.id.study_title, bean.getArticle_name());
        holder.setText(R.id.label_tv, bean.getArticle_type());
        holder.setVisibile(R.id.label_tv, !TextUtils.isEmpty(bean.getArticle_type()));
        holder.setText(R.id.study_price, "¥" + bean.getPrice());
        holder.setText(R.id.study_cont1, bean.getKnowledgePoint());
        holder.setText(R.id.study_cont2, bean.getCreate_time());
        holder.setText(R.id.study_detials, bean.getContent());
        holder.setText(R.id.study_zan, bean.getZan());
        holder.setText(R.id.study_sea, bean.getLook());
        holder.setText(R.id.study_collect, bean.getCollection());
        holder.setText(R.id.study_gold, bean.getGive_price());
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
