/*
 * Keeps one action object for loading new offers, shared by every caller that reports it.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: loading the new offers.
 */
public class RefreshNewOffersAction extends AnimationRuleAction {

    private static RefreshNewOffersAction instance;

    private RefreshNewOffersAction() {
        super("timeline__refresh_new_offers");
    }

    /**
     * Creates the object only on the first call and returns that same object afterwards.
     */
    public static RefreshNewOffersAction getInstance() {
        if (instance == null) {
            instance = new RefreshNewOffersAction();
        }
        return instance;
    }
}
