/*
 * Generic adapter in which every row inflates the same layout. Subclasses fill rows in initData
 * and handle taps in setPositionClick, and both receive the row's adapter position with no offset.
 * The nested MyViewHolder caches child views by id and offers setters for text, visibility, image
 * resources, click listeners and URL image loading through PictureSelect. HeadRecycleAdapter
 * reuses this holder.
 */
package com.app.dongdukeji.studentsreading.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.utils.Picture.PictureSelect;

import java.util.List;

/**
 * 通用列表适配器：每行一个 layout，initData 绑定数据，点击一行回调 setPositionClick
 */
public abstract class MyRecycleAdapter<T> extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
    protected Context context;
    /**
     * May be null, which counts as zero rows; it is replaced whole by setList.
     */
    private List<T> list;
    private final int layoutId;

    /**
     * isLoadMore 未使用：列表不带加载更多的尾行
     */
    public MyRecycleAdapter(Context context, List<T> list, int layoutId, boolean isLoadMore) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Receives the adapter position at tap time. This adapter has no header, so the position is
     * also the data index.
     */
    protected abstract void setPositionClick(int position);

    /**
     * The subclass reads its own data for the given position, because this base class never hands
     * out a list item.
     */
    protected abstract void initData(MyViewHolder holder, int position);

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // A new listener is set on every bind and replaces the one left by the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so a tap after inserts or removals still
                // maps to the row's current position.
                setPositionClick(holder.getAdapterPosition());
            }
        });
        initData(holder, position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Maps view ids to child views. A view that is found is looked up with findViewById only
         * once per holder.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setVisibile(int id, boolean visible) {
            // false hides the view with GONE, so it also gives up its space in the layout.
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Takes a raw View visibility constant, which also allows INVISIBLE.
         */
        public void setViewVisibility(int id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public void setImageResource(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
        }

        public void setImagePicasso(int id, Context context, String url) {
            // Shows the person placeholder icon until the image from the local path or URL has
            // loaded.
            PictureSelect.load(context, url).placeholder(R.drawable.ic_people).into((ImageView) getView(id));
        }
    }
}
