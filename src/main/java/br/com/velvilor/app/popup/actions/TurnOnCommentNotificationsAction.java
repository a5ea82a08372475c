/*
 * A single shared combination whose only required action is TURN_COMMENT_NOTIFICATIONS, so one
 * matching addAction call completes it.
 */
package br.com.velvilor.app.popup.actions;

import android.app.Activity;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Share-popup combination: follow an offer's comments.
 */
public class TurnOnCommentNotificationsAction extends PopupAction {

    private static TurnOnCommentNotificationsAction instance;

    private TurnOnCommentNotificationsAction() {
        super(ActionTypesEnum.TURN_COMMENT_NOTIFICATIONS);
    }

    public static TurnOnCommentNotificationsAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new TurnOnCommentNotificationsAction();
        }
        return instance;
    }

    /**
     * Any other action type changes nothing, because record keeps only actions that belong to the
     * combination.
     */
    public void addAction(ActionTypesEnum action) {
        record(action);
    }
}
