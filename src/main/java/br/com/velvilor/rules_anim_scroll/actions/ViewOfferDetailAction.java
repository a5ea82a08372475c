/*
 * Singleton action for opening an offer, which ExecuteAnimationRules counts only while it is
 * marked active, and at most once per session.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: opening an offer.
 */
public class ViewOfferDetailAction extends AnimationRuleAction {

    private static ViewOfferDetailAction instance;

    private ViewOfferDetailAction() {
        // Names key the once-per-session record, so this one must not match another action's name.
        super("timeline__offer_detail");
    }

    public static ViewOfferDetailAction getInstance() {
        if (instance == null) {
            instance = new ViewOfferDetailAction();
        }
        return instance;
    }
}
