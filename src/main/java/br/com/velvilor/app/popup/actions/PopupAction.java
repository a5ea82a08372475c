package br.com.velvilor.app.popup.actions;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

import java.util.EnumSet;
import java.util.Set;

/**
 * A combination of actions on an offer that earns the share popup, e.g. like + go to store. The
 * actions done so far are collected until all of them are there.
 */
public abstract class PopupAction {

    private final Set<ActionTypesEnum> mRequired;
    private final Set<ActionTypesEnum> mDone = EnumSet.noneOf(ActionTypesEnum.class);

    protected PopupAction(ActionTypesEnum first, ActionTypesEnum... rest) {
        mRequired = EnumSet.of(first, rest);
    }

    /**
     * Records an action; actions outside the combination are ignored.
     */
    protected void record(ActionTypesEnum action) {
        if (mRequired.contains(action)) {
            mDone.add(action);
        }
    }

    public boolean isComplete() {
        return mDone.containsAll(mRequired);
    }

    public void reset() {
        mDone.clear();
    }
}
