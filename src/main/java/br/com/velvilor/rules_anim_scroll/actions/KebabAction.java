/*
 * Keeps one action object for a card's options menu, shared by every caller that reports it.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: opening a card's options menu.
 */
public class KebabAction extends AnimationRuleAction {

    private static KebabAction instance;

    private KebabAction() {
        super("timeline__card_options");
    }

    /**
     * Creates the object only once, on the first call; later calls return it unchanged.
     */
    public static KebabAction getInstance() {
        if (instance == null) {
            instance = new KebabAction();
        }
        return instance;
    }
}
