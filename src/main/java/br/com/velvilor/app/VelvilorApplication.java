package br.com.velvilor.app;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.utils.Constants;

/**
 * Holder of the Google Analytics tracker that the older screens send their hits to. The tracker
 * is built on first use with the application context and Constants.ANALYTICS_TRACKER.
 */
public final class VelvilorApplication {

    private static Tracker sTracker;

    private VelvilorApplication() {
    }

    public static synchronized Tracker tracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(CustomRestAdapter.getAppContext())
                    .newTracker(Constants.ANALYTICS_TRACKER);
        }
        return sTracker;
    }
}
