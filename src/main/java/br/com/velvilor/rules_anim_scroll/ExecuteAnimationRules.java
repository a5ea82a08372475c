package br.com.velvilor.rules_anim_scroll;

import br.com.velvilor.rules_anim_scroll.actions.ListenerListAction;

import java.util.HashSet;
import java.util.Set;

/**
 * Applies the scroll-animation rules to one interaction. An action marked active counts once: the
 * first time each kind of interaction happens in the app session it is recorded and the action
 * is told (the list-drag action then reports to its listener). The active mark is cleared after
 * every run, so the next interaction is marked again by its screen. Dragging the list needs no
 * mark.
 */
public class ExecuteAnimationRules {

    private static ExecuteAnimationRules instance;
    private final Set<String> mExecuted = new HashSet<>();

    private ExecuteAnimationRules() {
    }

    public static ExecuteAnimationRules getInstance() {
        if (instance == null) {
            instance = new ExecuteAnimationRules();
        }
        return instance;
    }

    public void execute(AnimationRuleAction action) {
        if (!action.isActive() && !(action instanceof ListenerListAction)) {
            return;
        }
        if (mExecuted.add(action.getName())) {
            action.onFirstExecution();
        }
        action.setActiveState(false);
    }
}
