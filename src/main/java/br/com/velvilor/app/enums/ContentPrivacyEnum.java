/*
 * Describes each privacy cookie option as a title string resource, a text string resource, two
 * switch flags and a cookie key, and exposes all options as a list. Unlike most enums here, its
 * flags and key are mutable. Setter calls therefore change state that every user of that constant
 * shares for the life of the process.
 */
package br.com.velvilor.app.enums;

import br.com.velvilor.app.R;

import java.util.Arrays;
import java.util.List;

public enum ContentPrivacyEnum {

    /**
     * Only this option uses a literal key, "cookie_0", which KeyCookiesEnum does not define. It
     * starts checked with its switch disabled, while the others start unchecked and enabled.
     */
    ESSENTIAL_COOKIES(R.string.essential_cookies, R.string.cookies_are_necessary_for_our_platforms, true, false, "cookie_0"),
    ANALYTICAL_PERFORMANCE_COOKIES(R.string.analytical_performance_cookies, R.string.measure_and_analyze_the_audience_of_our_website, false, true, KeyCookiesEnum.ANALYTICAL_PERFORMANCE.getKey()),
    PERSONALIZATION_COOKIES(R.string.personalization_cookies, R.string.cookies_allow_us_to_provide_online_recommendations, false, true, KeyCookiesEnum.PERSONALIZATION.getKey()),
    ADVERTISING_COOKIES_SOCIAL_NETWORKS(R.string.advertising_cookies_social_networks, R.string.cookies_are_used_for_advertisements_displayed_on_websites, false, true, KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS.getKey());

    private final int titleId;
    private final int textId;
    private boolean isEnableFirstSwitch;
    private boolean switchIsChecked;
    private String identifyCookieId;

    /**
     * The third argument, firstSwitch, is stored in switchIsChecked, and the fourth, secondSwitch,
     * is stored in isEnableFirstSwitch.
     */
    ContentPrivacyEnum(int titleId, int textId, boolean firstSwitch, boolean secondSwitch, String identifyCookieId) {
        this.titleId = titleId;
        this.textId = textId;
        this.isEnableFirstSwitch = secondSwitch;
        this.switchIsChecked = firstSwitch;
        this.identifyCookieId = identifyCookieId;
    }

    /**
     * Wraps a fresh values() array, so the list is fixed-size, in declaration order, and holds the
     * shared constants themselves.
     */
    public static List<ContentPrivacyEnum> getList() {
        return Arrays.asList(ContentPrivacyEnum.values());
    }

    public String getIdentifyCookieId() {
        return identifyCookieId;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isEnableFirstSwitch() {
        return isEnableFirstSwitch;
    }

    public boolean isSwitchIsChecked() {
        return switchIsChecked;
    }

    public void setEnableFirstSwitch(boolean firstSwitch) {
        this.isEnableFirstSwitch = firstSwitch;
    }

    public void setIdentifyCookieId(String identifyCookieId) {
        this.identifyCookieId = identifyCookieId;
    }

    public void setSwitchIsChecked(boolean switchIsChecked) {
        this.switchIsChecked = switchIsChecked;
    }

    @Override
    public String toString() {
        return "ContentPrivacy{" +
                "textId=" + textId +
                ", titleId=" + titleId +
                '}';
    }
}
