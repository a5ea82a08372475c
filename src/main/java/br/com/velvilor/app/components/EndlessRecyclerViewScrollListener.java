package br.com.velvilor.app.components;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list scrolls close to its end. A page is asked once: the next
 * request waits until the adapter has grown. If the adapter shrinks (a reload), paging starts
 * over from the first page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left below the last visible one when the next page is asked, per column.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE = 0;

    private final LinearLayoutManager mLayoutManager;
    private final int mVisibleThreshold;
    private int mCurrentPage = STARTING_PAGE;
    private int mPreviousTotalItemCount = 0;
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mVisibleThreshold = layoutManager instanceof GridLayoutManager
                ? VISIBLE_THRESHOLD * ((GridLayoutManager) layoutManager).getSpanCount()
                : VISIBLE_THRESHOLD;
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this((LinearLayoutManager) layoutManager);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = STARTING_PAGE;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = totalItemCount == 0;
        }
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        if (!mLoading && lastVisibleItemPosition + mVisibleThreshold > totalItemCount) {
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount, view);
            mLoading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
