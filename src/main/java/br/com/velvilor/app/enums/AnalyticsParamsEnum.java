/*
 * Holds the analytics parameter keys as strings, with a case-sensitive reverse lookup that returns
 * UNDEFINED for anything unknown.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum AnalyticsParamsEnum {

    ORIGIN("origin"),
    SCREEN("screen"),
    /**
     * Unlike the other keys this one is capitalised, so getByName("category") finds no match and
     * returns UNDEFINED.
     */
    CATEGORY("Category"),
    UNDEFINED("");

    private final String name;

    AnalyticsParamsEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AnalyticsParamsEnum getByName(String name) {

        for (AnalyticsParamsEnum param : AnalyticsParamsEnum.values()) {
            if (param.getName().equals(name)) {
                return param;
            }
        }

        return UNDEFINED;
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsParamsEnum{" +
                "name='" + name + '\'' +
                '}';
    }
}
