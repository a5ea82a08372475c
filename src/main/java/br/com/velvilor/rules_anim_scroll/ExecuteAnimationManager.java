package br.com.velvilor.rules_anim_scroll;

/**
 * Place of the scroll-animation rules in the main screen. The rules themselves run through
 * ExecuteAnimationRules; the main screen only keeps a (currently unused) reference of this type.
 */
public final class ExecuteAnimationManager {

    private ExecuteAnimationManager() {
    }
}
