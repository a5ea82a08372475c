/*
 * Holds one shared combination of LIKE and GO_STORE, built on the first getInstance call and
 * returned to every later one.
 */
package br.com.velvilor.app.popup.actions;

import android.app.Activity;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Share-popup combination: like an offer and go to its store.
 */
public class LikeAndGoStoreAction extends PopupAction {

    private static LikeAndGoStoreAction instance;

    private LikeAndGoStoreAction() {
        super(ActionTypesEnum.LIKE, ActionTypesEnum.GO_STORE);
    }

    public static LikeAndGoStoreAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new LikeAndGoStoreAction();
        }
        return instance;
    }

    /**
     * addAction and setAction do the same thing: both pass the action to record, which drops any
     * action other than LIKE or GO_STORE.
     */
    public void addAction(ActionTypesEnum action) {
        record(action);
    }

    public void setAction(ActionTypesEnum action) {
        record(action);
    }
}
