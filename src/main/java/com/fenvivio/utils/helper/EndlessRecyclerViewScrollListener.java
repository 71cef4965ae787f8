package com.fenvivio.utils.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging for endless lists. When the last visible item comes within the threshold of the end and
 * no page is loading, the page is advanced and onLoadMore is called with it. The owner calls
 * finishedLoading once that page is in, or incrementCurrentPage to move on by itself while still
 * loading.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int STARTING_PAGE = 0;
    /**
     * Items left below the last visible one that start the next load (times the span count for
     * grids).
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = STARTING_PAGE;
    private boolean loading = false;
    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // An empty list has nothing to page on; its first page is loaded by the owner.
        if (loading || totalItemCount == 0) {
            return;
        }
        // The span count is read here, as it changes with the orientation.
        int visibleThreshold = VISIBLE_THRESHOLD;
        if (layoutManager instanceof GridLayoutManager) {
            visibleThreshold *= ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void incrementCurrentPage() {
        currentPage++;
    }

    public void finishedLoading() {
        loading = false;
    }

    /**
     * Back to the first page, e.g. before the list is reloaded.
     */
    public void resetState() {
        currentPage = STARTING_PAGE;
        loading = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
