/*
 * Triggers paged loading as a RecyclerView scrolls near its end. onScrolled compares the last
 * visible position with the item count and asks the subclass for the next page when the end comes
 * within the threshold. It then blocks further requests until the count grows. setLoading reports
 * the loading state, and onScrollIdle fires whenever scrolling stops.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so no page is requested until the first items arrive.
     */
    private boolean loading     = true;
    private int startingPage = 0;
    RecyclerView.LayoutManager layoutManager;

    public abstract void setLoading(boolean isLoad);

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    public abstract void onScrollIdle();

    /**
     * Grid layouts fit here too, since GridLayoutManager extends LinearLayoutManager.
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the first entry or any larger later one; an empty array gives 0.
     */
    public int findMax(int[] lastPositions) {
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            }
            else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            onScrollIdle();
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // the list shrank, so start counting pages again
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            // With the list empty, loading is set so that the refill counts as the arrival of a
            // page.
            if (totalItemCount == 0) { this.loading = true; setLoading(loading); }
        }

        // A grown count means the requested page has arrived, so requests open again.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            setLoading(loading);
        }

        // With 20 items, a last visible position of 16 gives 21 > 20 and loads page 1; at 15 it
        // waits.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;


            // From page 50 on, setLoading is told false even though loading stays true internally.
            if (currentPage < 50 ){
                setLoading(true);
            }else {
                setLoading(false);
            }
        }
    }
}
