/*
 * Maps stored cookie-consent values to enable or disable, with "1" meaning enabled and "0"
 * disabled.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum ValueConsentCookiesEnum {

    ENABLE_COOKIE("1"),
    DISABLE_COOKIE("0");

    public String id;

    ValueConsentCookiesEnum(String id) {
        this.id = id;
    }

    /**
     * Compares ignoring case; null, empty or unknown values resolve to DISABLE_COOKIE, so consent
     * is enabled only for "1".
     */
    public static ValueConsentCookiesEnum getById(String id){
        for (ValueConsentCookiesEnum vcce: values()) if (vcce.getId().equalsIgnoreCase(id)) return vcce;
        return DISABLE_COOKIE;
    }

    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "CookiesPreferencesEnum{" +
                "value='" + id + '\'' +
                '}';
    }
}
