package br.com.velvilor.app.events;

/**
 * Reply was tapped on a comment: the offer (or content) id, the id of the thread replied to, the
 * id of the comment replied to and the reply text to prefill. The screen keeps it as the current
 * reply, so the text and the expanded state of the comment box can change.
 */
public class CommentReplyClickedEvent {
    private final String offerId;
    private final String replyId;
    private final String commentId;
    private String replyText;
    private boolean expanded;

    /** The older form, where one id is both the thread and the comment replied to. */
    public CommentReplyClickedEvent(String offerId, String replyId, String replyText) {
        this(offerId, replyId, replyId, replyText);
    }

    public CommentReplyClickedEvent(String offerId, String replyId, String commentId, String replyText) {
        this.offerId = offerId;
        this.replyId = replyId;
        this.commentId = commentId;
        this.replyText = replyText;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getCommentId() {
        return commentId;
    }

    /** Same as {@link #getCommentId()}: the comment the reply answers. */
    public String getParentCommentId() {
        return commentId;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    /** Same as {@link #getReplyText()}. */
    public String getText() {
        return replyText;
    }

    /** Same as {@link #setReplyText(String)}. */
    public void setText(String text) {
        this.replyText = text;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
