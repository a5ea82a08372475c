/*
 * Keeps one shared PopupAction, created on the first getInstance call, that completes once both
 * LIKE and COMMENT have been recorded.
 */
package br.com.velvilor.app.popup.actions;

import android.app.Activity;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Share-popup combination: like and comment on the same offer.
 */
public class LikeAndCommentAction extends PopupAction {

    private static LikeAndCommentAction instance;

    private LikeAndCommentAction() {
        super(ActionTypesEnum.LIKE, ActionTypesEnum.COMMENT);
    }

    /**
     * The activity argument is not used. Every caller gets the same static instance, so recorded
     * actions stay until reset.
     */
    public static LikeAndCommentAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new LikeAndCommentAction();
        }
        return instance;
    }

    public void addAction(ActionTypesEnum action) {
        record(action);
    }
}
