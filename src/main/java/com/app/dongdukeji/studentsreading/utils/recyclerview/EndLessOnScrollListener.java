/*
 * Calls onLoadMore with the next page number when the user scrolls down to the last item. The
 * loading flag blocks further calls until the item count changes. seeCount clears the flag and
 * runs both on scroll and from an adapter observer, so a page that arrives without scrolling still
 * unlocks loading.
 */
package com.app.dongdukeji.studentsreading.utils.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到最后一行时加载下一页；上一页的数据到达（行数变化）前不再重复加载。
 * 行数也在列表数据变化时查看，没有滑动时到达的一页或回到第一页的刷新不会让加载停住
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;
    private RecyclerView.Adapter<?> watched;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The observer is registered once per adapter, on the first scroll after that adapter is
        // set.
        if (recyclerView.getAdapter() != watched) {
            watched = recyclerView.getAdapter();
            watched.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    seeCount();
                }
            });
        }
        int totalItemCount = seeCount();
        // For example, with 20 items, last visible position 19 and a downward scroll, the page
        // goes from 1 to 2 and loading holds until the count changes.
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    private int seeCount() {
        int totalItemCount = layoutManager.getItemCount();
        // Any change in count, growth or shrink, clears loading. currentPage is never reset here.
        if (totalItemCount != previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        return totalItemCount;
    }

    public abstract void onLoadMore(int currentPage);
}
