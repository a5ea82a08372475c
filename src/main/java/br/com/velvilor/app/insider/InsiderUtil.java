package br.com.velvilor.app.insider;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Wrapper of the Insider marketing SDK, which is not part of this build: event tracking is a no-op
 * and only the opt-in the callers read back is kept, in InsiderPreferences.
 */
public final class InsiderUtil {

    public static final Companion Companion = new Companion();

    private InsiderUtil() {
    }

    public static void initialize() {
    }

    public static void tagEvent(String event) {
    }

    public static void trackEvent(String event) {
    }

    public static void logEvent(String event) {
    }

    public static void updateOptIn(Context context, boolean optIn) {
        InsiderPreferences.Companion.getInstance(context).setOptIn(optIn);
    }

    /**
     * Insider pushes carry source=Insider in their data. Without the SDK they are not shown, so the
     * caller just drops them.
     */
    public static boolean isInsiderNotification(Context context, RemoteMessage message) {
        return "Insider".equals(message.getData().get("source"));
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Insider may send pushes while the user keeps the opt-in.
         */
        public boolean isAllowSend(Context context) {
            return InsiderPreferences.Companion.getInstance(context).isOptIn();
        }
    }
}
