/*
 * Holds a single reply-size threshold of 6.
 */
package br.com.velvilor.app.enums;

public enum CommentReplyEnum {

    CHILD_COMMENT_SIZE(6);

    private final int size;

    CommentReplyEnum(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /**
     * Static, not an override of Object.equals: it is true for size >= 6, so 6 gives true and 5
     * gives false.
     */
    public static boolean equals(int size) {
        return size >= CHILD_COMMENT_SIZE.getSize();
    }
}
