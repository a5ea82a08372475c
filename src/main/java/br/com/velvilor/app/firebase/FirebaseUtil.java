package br.com.velvilor.app.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Thin wrapper over Firebase Analytics: every log call ends in FirebaseAnalytics.logEvent, with an
 * empty bundle when the caller gives none. The many method names are the ones the screens use;
 * they all do the same thing.
 */
public class FirebaseUtil {

    private static FirebaseUtil instance;
    private final Context mContext;
    private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseUtil(Context context) {
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name) {
        logEvent(name, new Bundle());
    }

    public void logEvent(String name, Bundle params) {
        mFirebaseAnalytics.logEvent(name, params == null ? new Bundle() : params);
    }

    public void logEventWithBundle(String name, Bundle params) {
        logEvent(name, params);
    }

    public void logEventWithParams(String name, Bundle params) {
        logEvent(name, params);
    }

    public void logBundleEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public void logEventName(String name) {
        logEvent(name);
    }

    public void logEventWithoutParams(String name) {
        logEvent(name);
    }

    public void logSimpleEvent(String name) {
        logEvent(name);
    }

    public void sendEvent(String name) {
        logEvent(name);
    }

    public void trackEvent(String name) {
        logEvent(name);
    }

    /**
     * Logs the event whose name is the given string resource.
     */
    public void logEventFromRes(int resId) {
        logEvent(mContext.getString(resId));
    }

    public void logEventFromResource(int resId) {
        logEventFromRes(resId);
    }

    /**
     * Reports a failed request: the HTTP code (0 when there was no response), the screen, the error
     * text and the route that failed.
     */
    public void logFailure(int code, String screen, String message, String route) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("screen", screen);
        bundle.putString("message", message);
        bundle.putString("route", route);
        logEvent("connection_failure", bundle);
    }

    public void logFailureConnection(int code, String screen, String message, String route) {
        logFailure(code, screen, message, route);
    }

    public void setUserId(String userId) {
        mFirebaseAnalytics.setUserId(userId);
    }

    public void setUserProperty(String name, String value) {
        mFirebaseAnalytics.setUserProperty(name, value);
    }
}
