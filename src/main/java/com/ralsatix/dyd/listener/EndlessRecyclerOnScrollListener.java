/*
 * Calls onLoadMore with the next page number when scrolling stops with the last item on screen.
 * loading is set after each request and is cleared only when getItemCount rises above
 * previousTotal, so one pending page is not asked for twice. Because loading starts true, nothing
 * is requested while the list is empty.
 */
package com.ralsatix.dyd.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 用于处理滚动分页
 * 需要放到 recyclerView 实例化的时候，用
 * recyclerView.addOnScrollListener()方法加入
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener{

    /**
     * 要加载的页码
     */
    private int currentPage = 1;

    private LinearLayoutManager layoutManager;

    /**
     * 上一次记录的总item数目
     */
    private int previousTotal = 0;

    /**
     * 是否正在加载
     */
    private boolean loading = true;

    private int visibleThreshold = 1;

    private int visibleItemCount;

    private int totalItemCount;

    private int firstVisibleItem;
    private int lastVisibleItem;

    private int currentScrollState = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager manager) {
        layoutManager = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        visibleItemCount = recyclerView.getChildCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        totalItemCount = layoutManager.getItemCount();

        // Trace: previousTotal is 20 and the count is still 20 on the next state change, so this
        // resets previousTotal to 0 and currentPage to 1; a load below then asks for page 2.
        if (previousTotal >= totalItemCount && previousTotal > 0) {
            // 数据总数没有增加（如被重置），从第一页重新开始
            previousTotal = 0;
            currentPage = 1;
        }

        // Example: previousTotal 0, loading true, and 20 items arrive; loading becomes false and
        // previousTotal becomes 20.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // The last item is on screen when lastVisibleItem reaches totalItemCount - 1; with 20
        // items that is position 19.
        if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 1 ) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
