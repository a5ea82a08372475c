/*
 * Keeps one action object for the go-to-top button and lets the screen turn its active mark on
 * before the rules run.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: the go-to-top button.
 */
public class GoToTopAction extends AnimationRuleAction {

    private static GoToTopAction instance;

    private GoToTopAction() {
        super("timeline__go_to_top");
    }

    public static GoToTopAction getInstance() {
        if (instance == null) {
            instance = new GoToTopAction();
        }
        return instance;
    }

    /**
     * ExecuteAnimationRules.execute returns at once while this mark is off and clears it after
     * each run, so it must be set before every execute.
     */
    public void setActivated(boolean value) {
        setActiveState(value);
    }
}
