/*
 * Keeps one action object for going to an offer's store, so its once-per-session record in
 * ExecuteAnimationRules is shared app-wide.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import android.app.Activity;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: going to an offer's store.
 */
public class GoToStoreAction extends AnimationRuleAction {

    private static GoToStoreAction instance;

    private GoToStoreAction() {
        super("timeline__go_to_store");
    }

    /**
     * Creates the object only on the first call; every later call returns that first object.
     */
    public static GoToStoreAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoToStoreAction();
        }
        return instance;
    }
}
