/*
 * Stores, reads and deletes the day a user's popup sessions began, using Hawk as storage and
 * PopupSessionUser for the current user id. Each call asks for the id again, so after the user
 * changes, the next call uses the new user's key.
 */
package br.com.velvilor.app.popup.business;

import br.com.velvilor.app.popup.interfaces.IPopupSessionDate;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.DateUtil;

/**
 * Date of the first popup session of a user, kept in Hawk under a key per user id.
 */
public class PopupSessionDate implements IPopupSessionDate {

    private final DateUtil mDateUtil;
    private final PopupSessionUser mSessionUser;

    private PopupSessionDate(DateUtil dateUtil, PopupSessionUser sessionUser) {
        mDateUtil = dateUtil;
        mSessionUser = sessionUser;
    }

    public static PopupSessionDate create(DateUtil dateUtil, PopupSessionUser sessionUser) {
        return new PopupSessionDate(dateUtil, sessionUser);
    }

    /**
     * Package-visible so that PopupSessionUser can build the same key when it forgets a user.
     */
    static String key(String userId) {
        return "br.com.popup.PopupSessionDate." + userId;
    }

    @Override
    public void storeSession() {
        String key = key(mSessionUser.getUserId());
        // Only the first call per user writes. Later calls keep the original date until
        // removeSession deletes it.
        if (!HawkUtil.contains(key)) {
            HawkUtil.put(key, mDateUtil.getTodayDateString());
        }
    }

    @Override
    public String getSessionDate() {
        return HawkUtil.get(key(mSessionUser.getUserId()), "");
    }

    @Override
    public void removeSession() {
        HawkUtil.delete(key(mSessionUser.getUserId()));
    }
}
