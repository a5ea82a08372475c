/*
 * Stores the three date filters of the offers-in-high timeline (all days, today, week) as booleans
 * in local preferences, behind one shared instance. The first getInstance call fixes the
 * preferences store; later calls return that same instance and ignore their argument.
 * getCurrentInstance returns null until getInstance has run once.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

import br.com.velvilor.app.repository.local.ILocalPreferences;

public final class OfferFilterTimelineInHigh {
    private final ILocalPreferences preferences;

    private static OfferFilterTimelineInHigh instance;

    private OfferFilterTimelineInHigh(ILocalPreferences preferences) {
        this.preferences = preferences;
    }

    public static OfferFilterTimelineInHigh getInstance(ILocalPreferences preferences) {
        if (instance == null) {
            instance = new OfferFilterTimelineInHigh(preferences);
        }
        return instance;
    }

    public void clearFilters() {
        preferences.removeKey("br.com.KEY_WEEK");
        preferences.removeKey("br.com.KEY_TODAY");
        preferences.removeKey("br.com.KEY_ALL_DAYS");
    }

    public static OfferFilterTimelineInHigh getCurrentInstance() {
        return instance;
    }

    /**
     * Unset keys read as all days on and today and week off, so after clearFilters isAllDays is
     * true again. Each setter writes only its own key and leaves the other two as they are.
     */
    public boolean isAllDays() {
        return preferences.getBoolean("br.com.KEY_ALL_DAYS", true);
    }

    public boolean isToday() {
        return preferences.getBoolean("br.com.KEY_TODAY", false);
    }

    public boolean isWeek() {
        return preferences.getBoolean("br.com.KEY_WEEK", false);
    }

    public void setAllDays(boolean value) {
        preferences.putBoolean("br.com.KEY_ALL_DAYS", value);
    }

    public void setToday(boolean value) {
        preferences.putBoolean("br.com.KEY_TODAY", value);
    }

    public void setWeek(boolean value) {
        preferences.putBoolean("br.com.KEY_WEEK", value);
    }
}
