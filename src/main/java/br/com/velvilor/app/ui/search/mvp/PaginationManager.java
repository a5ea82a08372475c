/*
 * Tracks a one-based current page and a total page count for paged loading. nextPage advances by
 * one, the reset methods return to page 1 and a total of 0, and toString prints both values.
 */
package br.com.velvilor.app.ui.search.mvp;

public class PaginationManager {
    private int mTotalPages = 0;
    private int mCurrentPage = 1;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isFirstPage() {
        return (getCurrentPage() == 1);
    }

    /**
     * The page is not checked against the total, so it can move past it.
     */
    public void nextPage() {
        ++mCurrentPage;
    }

    public void resetCurrentPage() {
        setCurrentPage(1);
    }

    public void resetTotalPages() {
        setTotalPages(0);
    }

    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setTotalPages(int mTotalPages) {
        this.mTotalPages = mTotalPages;
    }

    @Override
    public String toString() {
        return "ManagePagination{" +
            "mTotalPages=" + mTotalPages +
            ", mCurrentPage=" + mCurrentPage +
            '}';
    }
}
