/*
 * Lists analytics parameter values, such as sign-in origins and screen identifiers, stored as
 * plain Objects and looked up by value with UNDEFINED as the fallback.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum AnalyticsParamsValuesEnum {

    ORIGIN_FACEBOOK("facebook"),
    ORIGIN_GOOGLE("google"),
    ORIGIN_EMAIL("email"),
    ORIGIN_ANONYMOUS("anonymous"),
    SCREEN_OFFER_DETAIL("offerDetail"),
    SCREEN_COUPON_DIALOG("couponDialog"),
    SCREEN_FILTERED_OFFERS("filteredOffers"),
    /**
     * Shares its value with SCREEN_FILTERED_OFFERS, so getByValue("filteredOffers") returns that
     * earlier constant and never this one.
     */
    SCREEN_FILTERED_STORE("filteredOffers"),
    SCREEN_TIMELINE("timeline"),
    UNDEFINED("");

    private final Object value;

    AnalyticsParamsValuesEnum(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Calls equals on each constant's value, so a null argument matches none and yields UNDEFINED.
     */
    public static AnalyticsParamsValuesEnum getByValue(Object value) {

        for (AnalyticsParamsValuesEnum param : AnalyticsParamsValuesEnum.values()) {
            if (param.getValue().equals(value)) {
                return param;
            }
        }

        return UNDEFINED;
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsParamsEnum{" +
                "value='" + value.toString() + '\'' +
                '}';
    }
}
