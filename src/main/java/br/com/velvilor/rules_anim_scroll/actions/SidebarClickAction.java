/*
 * Keeps one action object for picking a side-menu item, so every pick shares one first-time
 * record.
 */
package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: picking an item of the side menu.
 */
public class SidebarClickAction extends AnimationRuleAction {

    private static SidebarClickAction instance;

    private SidebarClickAction() {
        super("timeline__sidebar_click");
    }

    /**
     * Creates the object on the first call and returns that same object on every later one.
     */
    public static SidebarClickAction getInstance() {
        if (instance == null) {
            instance = new SidebarClickAction();
        }
        return instance;
    }
}
