/*
 * Base adapter for lists with one fixed header row. Row 0 is always the given header view, and
 * rows 1..n map to list items 0..n-1. Subclasses fill a data row from its bean in initData and
 * receive taps through onItemClick with the header offset already removed. setData replaces the
 * whole list and redraws every row.
 */
package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部的列表：第一行是 headView，之后每条数据一行 layoutId；点击一行回调它在数据里的位置
 */
public abstract class HeadRecycleAdapter<T> extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
    protected final Context context;
    private final View headView;
    private final int layoutId;
    /**
     * Starts empty, so only the header shows (item count 1) until setData is called.
     */
    private List<T> list = new ArrayList<>();

    public HeadRecycleAdapter(Context context, View headView, int layoutId) {
        this.context = context;
        this.headView = headView;
        this.layoutId = layoutId;
    }

    protected abstract void initData(MyRecycleAdapter.MyViewHolder holder, T bean);

    protected abstract void onItemClick(int position);

    /**
     * The caller's list is kept by reference. Later changes to it appear only after another notify
     * call.
     */
    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks the header and type 1 marks every data row.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public MyRecycleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is built by the caller and not inflated against the parent, so it is
            // given full width and wrap-content height here.
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyRecycleAdapter.MyViewHolder(headView);
        }
        return new MyRecycleAdapter.MyViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyRecycleAdapter.MyViewHolder holder, int position) {
        if (position == 0) {
            // The header row carries no bean and needs no binding or click listener.
            return;
        }
        // Subtracting 1 skips the header: adapter position 3 binds list item 2.
        initData(holder, list.get(position - 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than when the row is bound, so
                // it stays correct after rows move. Subtracting 1 turns it into a data index.
                onItemClick(holder.getAdapterPosition() - 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the header.
        return list.size() + 1;
    }
}
