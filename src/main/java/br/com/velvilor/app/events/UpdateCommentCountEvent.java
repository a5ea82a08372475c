package br.com.velvilor.app.events;

/**
 * Reports the number of comments of the offer shown.
 */
public class UpdateCommentCountEvent {
    private final int count;

    public UpdateCommentCountEvent(int count) {
        this.count = count;
    }
}
