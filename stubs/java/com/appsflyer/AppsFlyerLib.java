// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): an attribution/analytics service
// with no server here. Start/stop only switch a flag; events and tokens are dropped.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
    }

    public void stop(boolean shouldStop, Context context) {
        started = !shouldStop;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}
