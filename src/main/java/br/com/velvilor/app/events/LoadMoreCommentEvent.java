package br.com.velvilor.app.events;

/**
 * Asks to load more replies of the comment at a position of the comment list.
 */
public class LoadMoreCommentEvent {
    private final int position;

    public LoadMoreCommentEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
