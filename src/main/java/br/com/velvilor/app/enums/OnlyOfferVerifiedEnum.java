/*
 * Holds the string states of an only-verified-offers setting, where ENABLE is stored as "0" and
 * DISABLE as "1".
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum OnlyOfferVerifiedEnum {

    ENABLE("0"),
    DISABLE("1");

    private final String state;

    OnlyOfferVerifiedEnum(String state) {
        this.state = state;
    }

    /**
     * True only for exactly "0"; null or any other text counts as not enabled.
     */
    public static boolean isEnable(String state){
        return ENABLE.getState().equals(state);
    }

    public String getState() {
        return state;
    }

    @NonNull
    @Override
    public String toString() {
        return "OnlyOfferVerifiedEnum{" +
                "state=" + state +
                '}';
    }
}
