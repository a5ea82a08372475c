/*
 * Decides whether a quiz bottom sheet should appear: the user must be logged in, the
 * caller-supplied count must reach two, and a dismissal flag in local preferences must be unset.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.repository.AuthUtil;
import br.com.velvilor.app.repository.LocalPreferencesRepository;

public class BottomSheetQuizBusiness {

    private final LocalPreferencesRepository preferences;
    private final AuthUtil authUtil;
    /**
     * Held only in memory per instance, so each create call starts at zero until setCount is
     * called.
     */
    private int count = 0;
    public static String keyBottomSheetQuiz = "br.com.BOTTOM_SHEET_QUIZ";


    private BottomSheetQuizBusiness(LocalPreferencesRepository preferences, AuthUtil authUtil) {
        this.preferences = preferences;
        this.authUtil = authUtil;
    }

    /**
     * Conditions short-circuit left to right, so the preference flag is read only for a logged-in
     * user whose count is high enough.
     */
    public boolean shouldShow() {
        return isUserLogged() &&
                hasMinimumCount() &&
                !isDismissed();
    }

    public static BottomSheetQuizBusiness create(LocalPreferencesRepository preferences, AuthUtil authUtil) {
        return new BottomSheetQuizBusiness(preferences, authUtil);
    }

    private boolean isUserLogged() {
        return authUtil.isLoggedIn();
    }

    private boolean hasMinimumCount() {
        // For example a count of 2 passes and 1 fails.
        return count >= 2;
    }

    public boolean isDismissed() {
        return preferences.getBoolean(keyBottomSheetQuiz, false);
    }

    public void setDismissed(boolean value) {
        this.preferences.putBoolean(keyBottomSheetQuiz,value);
    }

    public void setCount(int count) {
        this.count = count;
    }

}
