package br.com.velvilor.app.events;

import br.com.velvilor.app.enums.ContentAdapterViewTypeEnum;

/**
 * Like was tapped on a comment or a review: its id and which of the two it is.
 */
public class LikeCommentClickedEvent {
    private final String id;
    private final ContentAdapterViewTypeEnum type;

    public LikeCommentClickedEvent(String id, ContentAdapterViewTypeEnum type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public String getCommentId() {
        return id;
    }

    public ContentAdapterViewTypeEnum getType() {
        return type;
    }
}
