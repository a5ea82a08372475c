package br.com.velvilor.app.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the "em alta" tab tooltip is still to be shown. Onboarding turns it on for a
 * new user and closing the tooltip turns it off; the flag is kept in SharedPreferences.
 */
public class TooltipTabEmAltaNewUser {

    private static final String PREFERENCES_NAME = "br.com.velvilor.TOOLTIP_TAB_EM_ALTA";
    private static final String KEY_SHOW_TOOLTIP = "show_tooltip";

    private final SharedPreferences mPreferences;

    private TooltipTabEmAltaNewUser(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each instance reads and writes the same stored flag, so a fresh one is as good as a kept one.
     */
    public static TooltipTabEmAltaNewUser getInstance(Context context) {
        return new TooltipTabEmAltaNewUser(context);
    }

    public boolean isShowTooltip() {
        return mPreferences.getBoolean(KEY_SHOW_TOOLTIP, false);
    }

    public void setShowTooltip(boolean show) {
        mPreferences.edit().putBoolean(KEY_SHOW_TOOLTIP, show).apply();
    }

    /**
     * Same flag as setShowTooltip, named for the onboarding that asks for the tooltip.
     */
    public void setShouldShow(boolean show) {
        setShowTooltip(show);
    }
}
