package br.com.velvilor.app.events;

import br.com.velvilor.app.enums.ContentAdapterViewTypeEnum;

/**
 * Dislike was tapped on a comment or a review: its id and which of the two it is.
 */
public class DislikeCommentClickedEvent {
    private final String id;
    private final ContentAdapterViewTypeEnum type;

    public DislikeCommentClickedEvent(String id, ContentAdapterViewTypeEnum type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public ContentAdapterViewTypeEnum getType() {
        return type;
    }
}
