/*
 * Decides whether the stored auth session has expired. It parses the session date, counts days to
 * today, and compares that count against the seven-day limit. The instance is a lazily created
 * singleton bound to the first AuthSessionDate passed in.
 */
package br.com.velvilor.app.ui.authentication;

import br.com.velvilor.app.popup.business.ValidateDate;
import br.com.velvilor.app.utils.DateUtil;

import java.util.Date;

public class CalculateTimeDiff {
    private static CalculateTimeDiff instance;
    private final AuthSessionDate sessionDate;
    private final DateUtil dateUtil;
    private final ValidateDate validateDate;

    private CalculateTimeDiff(AuthSessionDate sessionDate) {
        dateUtil = DateUtil.getInstance();
        validateDate = ValidateDate.getInstance();
        this.sessionDate = sessionDate;
    }

    private long calculateDaysSinceSession() {
        // Any exception from parsing or counting yields zero days, so an unreadable date counts as
        // not expired.
        try {
            Date sessionDate = validateDate.parseDate(this.sessionDate.getSessionDate());
            Date todayDate = dateUtil.getTodayDate();
            return dateUtil.getDaysBetween(sessionDate, todayDate);
        } catch (Exception e) {
            return 0;
        }
    }

    public static CalculateTimeDiff getInstance(AuthSessionDate sessionDate) {
        if (instance == null) instance = new CalculateTimeDiff(sessionDate);
        return instance;
    }

    public boolean isSessionExpired() {
        // For example, a session stored 7 days ago gives 7 >= 7, which is expired, while 6 days
        // ago is not.
        return calculateDaysSinceSession() >= AuthSessionDate.DaysEnum.DAYS_WEEK.getDay();
    }
}
