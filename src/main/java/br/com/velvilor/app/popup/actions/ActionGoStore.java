package br.com.velvilor.app.popup.actions;

import br.com.velvilor.app.popup.enums.ActionTypesEnum;

/**
 * Going to the store on its own. It is marked pending when the user leaves for the store and
 * checked when the offer screen comes back to the front.
 */
public class ActionGoStore extends PopupAction {

    private static ActionGoStore instance;
    private boolean mPending;

    private ActionGoStore() {
        super(ActionTypesEnum.GO_STORE);
    }

    public static ActionGoStore getInstance() {
        if (instance == null) {
            instance = new ActionGoStore();
        }
        return instance;
    }

    public boolean isPending() {
        return mPending;
    }

    /**
     * A pending visit to the store counts as the action being done.
     */
    public void setPending(boolean pending) {
        mPending = pending;
        if (pending) {
            record(ActionTypesEnum.GO_STORE);
        }
    }
}
