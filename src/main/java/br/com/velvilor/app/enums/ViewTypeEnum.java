/*
 * Names three view types, category, filter and empty search, numbered 1 to 3.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum ViewTypeEnum {

    CATEGORY(1),
    FILTER(2),
    EMPTY_SEARCH(3);

    private final int type;

    ViewTypeEnum(int type) {
        this.type = type;
    }

    /**
     * Scans by type number; 0, 4 or any other unmatched value falls back to CATEGORY.
     */
    public static ViewTypeEnum getById(int type) {
        for(ViewTypeEnum vte: values()) if (vte.getType() == type) return vte;
        return CATEGORY;
    }

    public int getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ViewTypeEnum{" +
                "type=" + type +
                '}';
    }
}
