package br.com.velvilor.app.firebase;

import android.os.Bundle;

/**
 * Analytics for an offer that has ended: while the offer on screen is closed, the detail screen
 * logs its like, dislike, go-to-store, end-of-page and wishlist events under the
 * "offer__finished_" names instead of the usual "offer__" ones.
 */
public class OfferClosedEvent {

    private final AnalyticsUtil mAnalytics;
    private boolean mOfferClosed;

    public OfferClosedEvent(AnalyticsUtil analytics) {
        mAnalytics = analytics;
    }

    public boolean isOfferClosed() {
        return mOfferClosed;
    }

    public boolean isActive() {
        return mOfferClosed;
    }

    public void setOfferClosed(boolean offerClosed) {
        mOfferClosed = offerClosed;
    }

    public void logLike(Bundle params) {
        mAnalytics.logEvent("offer__finished_like_offer", params);
    }

    public void logDislike(Bundle params) {
        mAnalytics.logEvent("offer__finished_dislike_offer", params);
    }

    public void logGoStore(Bundle params) {
        mAnalytics.logEvent("offer__finished_go_store", params);
    }

    public void logEndPage() {
        mAnalytics.logEvent("offer__finished_end_page", new Bundle());
    }

    public void logAddWishlist(Bundle params) {
        mAnalytics.logEvent("offer__finished_add_wishlist_suggestion", params);
    }

    public void logTermAdded() {
        mAnalytics.logEvent("offer__finished_added_wishlist_appear", new Bundle());
    }
}
