/*
 * Keeps one action object for tapping an ad banner; the screen can turn its active mark on or off
 * through either of two setters.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import android.app.Activity;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: tapping an ad banner.
 */
public class SmartbannerAction extends AnimationRuleAction {

    private static SmartbannerAction instance;

    private SmartbannerAction() {
        super("timeline__smartbanner_click");
    }

    public static SmartbannerAction getInstance(Activity activity) {
        if (instance == null) {
            instance = new SmartbannerAction();
        }
        return instance;
    }

    /**
     * Both this and setEnabled write the same active mark, so whichever is called last decides
     * whether the next execute runs.
     */
    public void setClicked(boolean value) {
        setActiveState(value);
    }

    public void setEnabled(boolean value) {
        setActiveState(value);
    }
}
