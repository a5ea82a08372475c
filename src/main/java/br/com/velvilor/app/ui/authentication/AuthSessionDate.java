/*
 * Persists the date a session started under a single preferences key. It also supplies the
 * seven-day length that CalculateTimeDiff compares the session's age against. The instance is a
 * lazily created singleton, so the first call's preferences and DateUtil serve every later caller.
 */
package br.com.velvilor.app.ui.authentication;

import br.com.velvilor.app.popup.interfaces.IPopupSessionDate;
import br.com.velvilor.app.repository.local.ILocalPreferences;
import br.com.velvilor.app.utils.DateUtil;

public class AuthSessionDate implements IPopupSessionDate {
    private static AuthSessionDate instance;
    private final ILocalPreferences preferences;
    private final DateUtil dateUtil;

    private AuthSessionDate(ILocalPreferences preferences, DateUtil dateUtil) {
        this.preferences = preferences;
        this.dateUtil = dateUtil;
    }

    public static AuthSessionDate getInstance(ILocalPreferences preferences, DateUtil formatDate) {
        // Later calls return the first instance and ignore their arguments.
        if (instance == null) instance = new AuthSessionDate(preferences, formatDate);
        return instance;
    }

    @Override
    public void storeSession() {
        // All three methods use this same key literal. Changing it in one place would break the
        // store, read and remove pairing.
        String POPUP_SESSION_DATE = "br.com.popup.AuthSessionDate";
        // Writes only when no date exists, so repeated calls keep the earliest date until
        // removeSession clears it.
        if (!preferences.containsKey(POPUP_SESSION_DATE))
            preferences.putString(POPUP_SESSION_DATE, dateUtil.getTodayDateString());
    }

    @Override
    public String getSessionDate() {
        String POPUP_SESSION_DATE = "br.com.popup.AuthSessionDate";
        // Returns the empty default when no session has been stored.
        return preferences.getString(POPUP_SESSION_DATE, "");
    }

    @Override
    public void removeSession() {
        String POPUP_SESSION_DATE = "br.com.popup.AuthSessionDate";
        preferences.removeKey(POPUP_SESSION_DATE);
    }

    public enum DaysEnum {
        /**
         * Seven days is the age at which CalculateTimeDiff treats a session as expired.
         */
        DAYS_WEEK(7);

        private final int day;

        DaysEnum(int day) {
            this.day = day;
        }

        public int getDay() {
            return day;
        }

        @Override
        public String toString() {
            return "Days{" +
                    "day=" + day +
                    '}';
        }
    }
}
