/*
 * Converts comment sort options between numeric ids and lowercase sort keys; every lookup falls
 * back to RELEVANCE, id 0, so an unmatched input never yields null.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum  OptionsSortCommentEnum {

    RELEVANCE(0, "relevance"),
    LATEST(1, "latest"),
    OLDEST(2, "oldest");

    private final String sort;
    private final int id;

    OptionsSortCommentEnum(int id, String sort) {
        this.sort = sort;
        this.id = id;
    }

    public static OptionsSortCommentEnum getOptionsById(int id) {
        for(OptionsSortCommentEnum osce : values()) if (osce.getId() == id) return osce;
        return RELEVANCE;
    }

    /**
     * Returns the key string directly, e.g. id 2 gives "oldest" and id 7 gives "relevance".
     */
    public static String getSortById(int id) {
        for(OptionsSortCommentEnum osce : values()) if (osce.getId() == id) return osce.getSort();
        return RELEVANCE.getSort();
    }

    /**
     * Reverse lookup that ignores case: "LATEST" gives 1, while null or an unknown key gives 0.
     */
    public static int getSortById(String sort) {
        for(OptionsSortCommentEnum osce : values()) if (osce.getSort().equalsIgnoreCase(sort)) return osce.getId();
        return RELEVANCE.getId();
    }

    public int getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    @NonNull
    @Override
    public String toString() {
        return "OptionsSortCommentEnum{" +
                "sort='" + sort + '\'' +
                '}';
    }
}
