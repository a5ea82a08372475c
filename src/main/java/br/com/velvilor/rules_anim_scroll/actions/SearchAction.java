/*
 * Keeps one action object for opening the search, shared app-wide.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: opening the search.
 */
public class SearchAction extends AnimationRuleAction {

    private static SearchAction instance;

    private SearchAction() {
        super("timeline__search");
    }

    /**
     * Creates the object on the first call; every later call returns that first object.
     */
    public static SearchAction getInstance() {
        if (instance == null) {
            instance = new SearchAction();
        }
        return instance;
    }
}
