/*
 * Maps analytics event constants to the exact event name strings they carry. A reverse lookup
 * turns a string back into a constant and falls back to UNDEFINED.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum AnalyticsEventsEnum {

    ONBOARDING_SUCCESS("onboarding__success"),
    ADD_TERM_WISHLIST("add_term_wishlist"),
    REMOVE_TERM_WISHLIST("wishlist__offer_term_remove"),
    OPEN_CATEGORIES("filtered_categories__appear"),
    OPEN_SUB_CATEGORIES("filtered_sub__appear"),
    SEARCH_RESULT("search__result_list"),
    WISHLIST_APPEAR("wishlist__appear"),
    ADD_OFFER_FEEDBACK_APPEAR("add_offer__feedback_appear"),
    ADD_NEW_ADD_OFFER_APPEAR("add_new__add_offer_appear"),
    SEARCH_APPEAR("search__appear"),
    TIMELINE_LIKE("timeline__like"),
    FILTER_OFFERS_APPEAR("filter_offers__appear"),
    GO_STORE("go_store"),
    GO_STORE_ANAGOG("cmmGoToStore"),
    VIEW_OFFER("offer__appear"),
    VIEW_OFFER_FREE("offer__appear_free"),
    /**
     * getByName returns this constant when no other name matches.
     */
    UNDEFINED("");

    private final String name;

    AnalyticsEventsEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the constants in declaration order and compares names with case-sensitive equals, so
     * "Go_Store" or a null name both yield UNDEFINED, while "go_store" yields GO_STORE.
     */
    public static AnalyticsEventsEnum getByName(String name) {

        for (AnalyticsEventsEnum param : AnalyticsEventsEnum.values()) {
            if (param.getName().equals(name)) {
                return param;
            }
        }

        return UNDEFINED;
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsEventsEnum{" +
                "name='" + name + '\'' +
                '}';
    }
}
