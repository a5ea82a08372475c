/*
 * Keeps one action object for the floating-menu click, so every screen that reports it hands
 * ExecuteAnimationRules that same object.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: opening the floating action menu.
 */
public class FabMenuClickAction extends AnimationRuleAction {

    private static FabMenuClickAction instance;

    private FabMenuClickAction() {
        super("timeline__fab_menu_click");
    }

    /**
     * Builds the instance on the first call and returns it on every later call; it is never reset.
     */
    public static FabMenuClickAction getInstance() {
        if (instance == null) {
            instance = new FabMenuClickAction();
        }
        return instance;
    }
}
