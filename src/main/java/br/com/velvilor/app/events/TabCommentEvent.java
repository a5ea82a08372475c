package br.com.velvilor.app.events;

/**
 * The comments tab of the offer detail was selected (at a position).
 */
public class TabCommentEvent {
    private final int position;

    public TabCommentEvent(int position) {
        this.position = position;
    }
}
