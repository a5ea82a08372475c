/*
 * Maps search sort keys, each a lowercase string, to constants.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum SortSearchEnum {

    NAME("name"),
    HIGHEST_PRICE("highest_price"),
    LOWEST_PRICE("lowest_price"),
    COMMENTS("comments"),
    LIKES("likes"),
    LATEST("latest"),
    OLDEST("oldest"),
    RELEVANCE("relevance");

    private final String name;

    SortSearchEnum(String name){
        this.name = name;
    }

    /**
     * Ignores case, so "Highest_Price" gives HIGHEST_PRICE; null or unknown keys fall back to
     * LATEST, not RELEVANCE.
     */
    public static SortSearchEnum getByName(String name){
        for (SortSearchEnum sse : values()) if (sse.getName().equalsIgnoreCase(name)) return sse;
        return LATEST;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return "SortSearchEnum{" +
                "name='" + name + '\'' +
                '}';
    }
}
