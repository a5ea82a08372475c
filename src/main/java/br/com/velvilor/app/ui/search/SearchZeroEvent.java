package br.com.velvilor.app.ui.search;

import br.com.velvilor.app.firebase.FirebaseUtil;

/**
 * Analytics of a search that found no active offers: when the zero-results content appears, when
 * the user scrolls to its end, and the "did you mean" suggestion shown and tapped.
 */
public class SearchZeroEvent {

    private final FirebaseUtil mFirebaseUtil;
    private boolean mZeroResults = false;
    private boolean mReachedEnd = false;

    public SearchZeroEvent(FirebaseUtil firebaseUtil) {
        mFirebaseUtil = firebaseUtil;
    }

    public void setZeroResults(boolean zeroResults) {
        mZeroResults = zeroResults;
    }

    /**
     * Logs the end page once each time the end of a zero-results list is reached.
     */
    public void setReachedEnd(boolean reachedEnd) {
        if (reachedEnd && !mReachedEnd && mZeroResults) {
            mFirebaseUtil.logEvent("search__zero_end_page");
        }
        mReachedEnd = reachedEnd;
    }

    public void trackEvent() {
        if (mZeroResults) {
            mFirebaseUtil.logEvent("search__zero_appear");
        }
    }

    public void trackImpression() {
        mFirebaseUtil.logEvent("search__zero_did_you_mean_appear");
    }

    public void trackClick() {
        mFirebaseUtil.logEvent("search__zero_did_you_mean_click");
    }
}
