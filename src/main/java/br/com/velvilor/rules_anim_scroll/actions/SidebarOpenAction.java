/*
 * Keeps one action object for opening the side menu, shared by every caller that reports it.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: opening the side menu.
 */
public class SidebarOpenAction extends AnimationRuleAction {

    private static SidebarOpenAction instance;

    private SidebarOpenAction() {
        super("timeline__sidebar_open");
    }

    /**
     * Creates the object only once, on the first call; later calls return it unchanged.
     */
    public static SidebarOpenAction getInstance() {
        if (instance == null) {
            instance = new SidebarOpenAction();
        }
        return instance;
    }
}
