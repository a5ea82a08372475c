package br.com.velvilor.app.models.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the cashback Ame offers are offered in the search screen. The main screen
 * sets the flag from remote config; it is kept in SharedPreferences and starts off.
 */
public class CashbackAmePreferences {

    private static final String PREFERENCES_NAME = "br.com.velvilor.CASHBACK_AME_PREFERENCES";
    private static final String KEY_ENABLED = "enabled";

    private final SharedPreferences mPreferences;

    private CashbackAmePreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each instance reads and writes the same stored flag, so a fresh one is as good as a kept one.
     */
    public static CashbackAmePreferences getInstance(Context context) {
        return new CashbackAmePreferences(context);
    }

    public static CashbackAmePreferences load(Context context) {
        return getInstance(context);
    }

    public boolean isEnabled() {
        return mPreferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
