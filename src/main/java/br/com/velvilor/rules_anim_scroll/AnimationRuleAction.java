package br.com.velvilor.rules_anim_scroll;

/**
 * A user interaction watched by the scroll-animation rules (opening the search, liking an offer,
 * dragging the list...). The screen marks it active when it happens and then hands it to
 * ExecuteAnimationRules.
 */
public abstract class AnimationRuleAction {

    private final String mName;
    private boolean mActive;

    protected AnimationRuleAction(String name) {
        mName = name;
    }

    /**
     * The interaction's analytics name.
     */
    public String getName() {
        return mName;
    }

    public boolean isActive() {
        return mActive;
    }

    protected void setActiveState(boolean active) {
        mActive = active;
    }

    /*
     * The screens mark an interaction under these names; each sets the same flag.
     */

    public void setActive(boolean value) {
        setActiveState(value);
    }

    public void setExecuted(boolean value) {
        setActiveState(value);
    }

    public void setTriggered(boolean value) {
        setActiveState(value);
    }

    /**
     * Called by the rules the first time the interaction is seen in the app session.
     */
    protected void onFirstExecution() {
    }
}
