package br.com.velvilor.app.popup.business;

import br.com.velvilor.app.repository.HawkUtil;

/**
 * Who the popup rules apply to (the logged user, or the visitor) and what they allow in the
 * current app session: the share popup is offered at most once per session.
 */
public class PopupSessionUser {

    private static PopupSessionUser instance;
    private String mUserId = "";
    private boolean mPopupShown;

    private PopupSessionUser() {
    }

    public static PopupSessionUser getInstance() {
        if (instance == null) {
            instance = new PopupSessionUser();
        }
        return instance;
    }

    public void setUserId(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Starts a new popup session for the user: the popup may be offered again.
     */
    public void executeRules() {
        mPopupShown = false;
    }

    public boolean canShowPopup() {
        return !mPopupShown;
    }

    public void setPopupShown() {
        mPopupShown = true;
    }

    /**
     * Forgets the user's stored popup data, e.g. when the account is deleted.
     */
    public void remove() {
        HawkUtil.delete(PopupSessionDate.key(mUserId));
        mPopupShown = false;
    }
}
