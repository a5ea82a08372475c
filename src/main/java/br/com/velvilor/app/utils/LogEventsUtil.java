/*
 * Builds Firebase Analytics bundles for item views, wishlist additions and searches, and logs them
 * through FirebaseAnalytics.getInstance of the given context. View and wishlist events share
 * contentBundle, so both carry category, name, id, currency and value under the same keys. The
 * other public methods only forward to these two.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Standard commerce events (view item, search, add to wishlist) with content, id, currency and
 * value, as the ads and attribution reports expect them.
 */
public class LogEventsUtil {

    public void logViewContent(Context context, String contentType, String content, String contentId,
                               String currency, double price) {
        Bundle bundle = contentBundle(contentType, content, contentId, currency, price);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Logs the same event as logViewContent; both names log VIEW_ITEM.
     */
    public void logViewedContent(Context context, String contentType, String content, String contentId,
                                 String currency, double price) {
        logViewContent(context, contentType, content, contentId, currency, price);
    }

    /**
     * Takes content, id and type in a different order than logViewContent, though the bundle keys
     * are the same, so callers must follow this order.
     */
    public void logAddToWishlist(Context context, String content, String contentId, String contentType,
                                 String currency, double price) {
        Bundle bundle = contentBundle(contentType, content, contentId, currency, price);
        FirebaseAnalytics.getInstance(context).logEvent("add_to_wishlist", bundle);
    }

    /**
     * A term typed into the wishlist from a filtered list.
     */
    public void logEvent(Context context, String content, String contentId, String contentType,
                         String currency, int price) {
        // The int price widens to double, so 10 is logged as value 10.0.
        logAddToWishlist(context, content, contentId, contentType, currency, price);
    }

    public void logSearch(Context context, String contentType, String content, String contentId,
                          String searchString, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putString("search_term", searchString);
        // Stored as a boolean, not a string, under the custom key "success".
        bundle.putBoolean("success", success);
        FirebaseAnalytics.getInstance(context).logEvent("search", bundle);
    }

    /**
     * Puts the price under "value" as a double, next to its "currency".
     */
    private Bundle contentBundle(String contentType, String content, String contentId, String currency,
                                 double price) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putString("currency", currency);
        bundle.putDouble("value", price);
        return bundle;
    }
}
