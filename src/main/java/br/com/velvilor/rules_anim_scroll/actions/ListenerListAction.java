package br.com.velvilor.rules_anim_scroll.actions;

import br.com.velvilor.rules_anim_scroll.AnimationRuleAction;

/**
 * Scroll-animation rule interaction: dragging a timeline list. The listener hears the first drag
 * of the app session, with this action (its name is the analytics event).
 */
public class ListenerListAction extends AnimationRuleAction {

    private static ListenerListAction instance;
    private OnEventListener mListener;

    private ListenerListAction() {
        super("timeline__list_scroll");
    }

    public static ListenerListAction getInstance() {
        if (instance == null) {
            instance = new ListenerListAction();
        }
        return instance;
    }

    public void setListener(OnEventListener listener) {
        mListener = listener;
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFirstExecution() {
        if (mListener != null) {
            mListener.onEvent(this);
        }
    }

    public interface OnEventListener {
        void onEvent(AnimationRuleAction action);
    }
}
