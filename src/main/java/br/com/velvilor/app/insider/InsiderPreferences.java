package br.com.velvilor.app.insider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the Insider marketing channel, kept in the app's own preferences: the push opt-in the
 * user gave and whether notifications are allowed at all. Reached through Companion (or its alias
 * instance), as the Kotlin-style callers do.
 */
public class InsiderPreferences {

    public static final Companion Companion = new Companion();
    public static final Companion instance = Companion;

    private static InsiderPreferences sInstance;
    private final SharedPreferences mPreferences;

    private InsiderPreferences(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences("br.com.InsiderPreferences", Context.MODE_PRIVATE);
    }

    /**
     * True until the user turns notifications off.
     */
    public boolean isOptIn() {
        return mPreferences.getBoolean("opt_in", true);
    }

    public void setOptIn(boolean optIn) {
        mPreferences.edit().putBoolean("opt_in", optIn).apply();
    }

    public void setNotificationsAllowed(boolean allowed) {
        mPreferences.edit().putBoolean("notifications_allowed", allowed).apply();
    }

    public static final class Companion {

        private Companion() {
        }

        public InsiderPreferences getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new InsiderPreferences(context);
            }
            return sInstance;
        }
    }
}
