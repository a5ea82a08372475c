package br.com.velvilor.app.events;

/**
 * Asks to edit a comment: its id, the content (offer) it belongs to, its author and the offer id.
 */
public class CommentEditEvent {
    private final String commentId;
    private final String contentId;
    private final String userId;
    private final String offerId;

    public CommentEditEvent(String commentId, String contentId, String userId, String offerId) {
        this.commentId = commentId;
        this.contentId = contentId;
        this.userId = userId;
        this.offerId = offerId;
    }
}
