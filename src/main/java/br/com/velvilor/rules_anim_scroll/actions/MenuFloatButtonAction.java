/*
 * Keeps one action object for the floating action button and lets the screen set its active mark
 * before the rules run.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: the floating action button.
 */
public class MenuFloatButtonAction extends AnimationRuleAction {

    private static MenuFloatButtonAction instance;

    private MenuFloatButtonAction() {
        super("timeline__fab_menu");
    }

    public static MenuFloatButtonAction getInstance() {
        if (instance == null) {
            instance = new MenuFloatButtonAction();
        }
        return instance;
    }

    /**
     * Sets the mark that ExecuteAnimationRules.execute checks; execute clears it after running, so
     * each new press has to set it again.
     */
    public void setActivated(boolean value) {
        setActiveState(value);
    }
}
