package br.com.velvilor.app.business.deeplink;

import br.com.velvilor.app.repository.HawkUtil;

/**
 * Deep links that must wait: an onboarding link (kept until the main screen clears it) and a link
 * that arrived before the user had a session (opened once, after authentication). Both are kept
 * in Hawk, so they survive a restart; an absent link reads as "".
 */
public class DeeplinkManager {

    private static final String KEY_ONBOARDING_URL = "br.com.deeplink.ONBOARDING_URL";
    private static final String KEY_POST_AUTH_URL = "br.com.deeplink.POST_AUTH_URL";

    private static DeeplinkManager instance;

    private DeeplinkManager() {
    }

    public static DeeplinkManager getInstance() {
        if (instance == null) {
            instance = new DeeplinkManager();
        }
        return instance;
    }

    public String getOnBoardingUrl() {
        return HawkUtil.get(KEY_ONBOARDING_URL, "");
    }

    public void putOnBoardingUrl(String url) {
        HawkUtil.put(KEY_ONBOARDING_URL, url);
    }

    public void removeOnBoardingUrl() {
        HawkUtil.delete(KEY_ONBOARDING_URL);
    }

    public String getPostAuthUrl() {
        return HawkUtil.get(KEY_POST_AUTH_URL, "");
    }

    public void postAuthUrl(String url) {
        HawkUtil.put(KEY_POST_AUTH_URL, url);
    }

    public void deletePostAuthUrl() {
        HawkUtil.delete(KEY_POST_AUTH_URL);
    }
}
