package br.com.velvilor.app.events;

/**
 * Posted when the comment list of the offer detail turned out empty. It is posted without a
 * message, so {@link #getMessage()} returns null.
 */
public class CommentEmptyEvent {
    private String message;

    public String getMessage() {
        return message;
    }
}
