/*
 * Maps the optional cookie categories to their storage keys, with a case-insensitive reverse
 * lookup.
 */
package br.com.velvilor.app.enums;

public enum KeyCookiesEnum {

    ANALYTICAL_PERFORMANCE("cookie_1"),
    PERSONALIZATION("cookie_2"),
    ADVERTISING_SOCIAL_NETWORKS("cookie_3");

    private final String key;

    KeyCookiesEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }


    /**
     * Unknown or null keys fall back to ANALYTICAL_PERFORMANCE. "COOKIE_2" matches
     * PERSONALIZATION, while "cookie_0" from ContentPrivacyEnum also yields
     * ANALYTICAL_PERFORMANCE.
     */
    public static KeyCookiesEnum getByKey(String key) {

        for (KeyCookiesEnum param : KeyCookiesEnum.values()) {
            if (param.getKey().equalsIgnoreCase(key)) {
                return param;
            }
        }

        return ANALYTICAL_PERFORMANCE;
    }

    @Override
    public String toString() {
        return "CookiesOptionsEnum{" +
                "key='" + key + '\'' +
                '}';
    }
}
