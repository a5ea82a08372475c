/*
 * Keeps one action object for hiding offers, so every screen that reports this interaction shares
 * its first-time record.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: hiding offers like one on the timeline.
 */
public class HiddenOfferAction extends AnimationRuleAction {

    private static HiddenOfferAction instance;

    private HiddenOfferAction() {
        super("timeline__hide_offer");
    }

    /**
     * Creates the object on the first call and returns that same object on every later one.
     */
    public static HiddenOfferAction getInstance() {
        if (instance == null) {
            instance = new HiddenOfferAction();
        }
        return instance;
    }
}
