/*
 * Keeps one action object for liking or unliking an offer, so both report under a single
 * first-time record.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: liking or unliking an offer.
 */
public class LikeDislikeAction extends AnimationRuleAction {

    private static LikeDislikeAction instance;

    private LikeDislikeAction() {
        super("timeline__like");
    }

    /**
     * Creates the object on the first call and returns that same object on every later one.
     */
    public static LikeDislikeAction getInstance() {
        if (instance == null) {
            instance = new LikeDislikeAction();
        }
        return instance;
    }
}
