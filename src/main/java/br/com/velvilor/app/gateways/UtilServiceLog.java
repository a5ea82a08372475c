/*
 * Thin static wrappers over android.util.Log. Messages pass through String.valueOf or string
 * concatenation, so a null message prints "null" instead of throwing. log and d write at debug
 * level; logInfo, logMessage, logLeave and sendLog write at info level; the other variants write
 * at error level and include the throwable's stack trace.
 */
package br.com.velvilor.app.gateways;

import android.util.Log;

/**
 * The app's logging helpers, written to Logcat under the caller's tag (or "UtilServiceLog").
 */
public final class UtilServiceLog {

    private static final String TAG = "UtilServiceLog";

    private UtilServiceLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable throwable) {
        // Uses the throwable's toString as the message, so a null throwable logs "null" with no
        // stack trace.
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logError(String tag, Throwable throwable, String message) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logException(String tag, Exception exception, String message) {
        Log.e(tag, String.valueOf(message), exception);
    }

    public static void logThrowable(String tag, Throwable throwable, String message) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * Debug level, unlike the other throwable overloads, which log at error level.
     */
    public static void d(String tag, Throwable throwable, String message) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    /**
     * Logs the URL of a store leave (the "go to store" redirect).
     */
    public static void logLeave(String url) {
        Log.i(TAG, "leave: " + url);
    }

    public static void sendLog(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
