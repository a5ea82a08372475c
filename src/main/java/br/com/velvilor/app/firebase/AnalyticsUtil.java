package br.com.velvilor.app.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics sink handed to event helpers such as OfferClosedEvent, so they log without holding a
 * screen.
 */
public class AnalyticsUtil {

    private final FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsUtil(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsUtil getInstance(Context context) {
        return new AnalyticsUtil(context);
    }

    public void logEvent(String name, Bundle params) {
        mFirebaseAnalytics.logEvent(name, params == null ? new Bundle() : params);
    }
}
