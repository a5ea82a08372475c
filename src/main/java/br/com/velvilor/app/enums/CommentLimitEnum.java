/*
 * Keeps two string-typed counts for each comment-loading case, a limit and a default limit; LIMIT
 * and LOAD_MORE_LIMIT hold identical values, "100" and "20".
 */
package br.com.velvilor.app.enums;

public enum CommentLimitEnum {

    REPLIES_LIMIT("10", "6"),
    LIMIT("100", "20"),
    LOAD_MORE_LIMIT("100", "20");

    private final String limit;
    private final String limitDefault;


    CommentLimitEnum(String limit, String limitDefault) {
        this.limit = limit;
        this.limitDefault = limitDefault;
    }

    public String getLimit() {
        return limit;
    }

    public String getLimitDefault() {
        return limitDefault;
    }
}
