/*
 * A single shared combination that needs only REVIEWS, so it completes as soon as one REVIEWS
 * action is recorded.
 */
package br.com.velvilor.app.popup.actions;

import android.app.Activity;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Share-popup combination: open the reviews tab.
 */
public class TabReviewAction extends PopupAction {

    private static TabReviewAction instance;

    private TabReviewAction() {
        super(ActionTypesEnum.REVIEWS);
    }

    /**
     * The activity parameter is ignored. The instance is created on the first call and kept in a
     * static field.
     */
    public static TabReviewAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new TabReviewAction();
        }
        return instance;
    }

    public void addAction(ActionTypesEnum action) {
        record(action);
    }
}
