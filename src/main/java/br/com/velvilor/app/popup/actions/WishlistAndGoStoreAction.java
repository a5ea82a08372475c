/*
 * A shared combination that needs both WISHLIST_ADD_TERMS and GO_STORE. The two may be recorded in
 * either order, and repeats count once because the actions done so far are kept in a set.
 */
package br.com.velvilor.app.popup.actions;

import android.app.Activity;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Share-popup combination: add a suggested term to the wishlist and go to the offer's store.
 */
public class WishlistAndGoStoreAction extends PopupAction {

    private static WishlistAndGoStoreAction instance;

    private WishlistAndGoStoreAction() {
        super(ActionTypesEnum.WISHLIST_ADD_TERMS, ActionTypesEnum.GO_STORE);
    }

    public static WishlistAndGoStoreAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new WishlistAndGoStoreAction();
        }
        return instance;
    }

    /**
     * addAction, setAction and setActionType are interchangeable: each forwards to record, which
     * ignores actions outside the pair.
     */
    public void addAction(ActionTypesEnum action) {
        record(action);
    }

    public void setAction(ActionTypesEnum action) {
        record(action);
    }

    public void setActionType(ActionTypesEnum action) {
        record(action);
    }
}
