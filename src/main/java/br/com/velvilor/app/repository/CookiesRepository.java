package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.PolicyPrivacyCookiesInterface;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CookiesResponse;

import java.util.HashMap;

import retrofit2.Callback;

/**
 * The user's cookie (LGPD consent) choices: sent to and fetched from the server, and kept in Hawk
 * with their sync state ("br.com.LGPD_COOKIES", "br.com.LGPD_LAST_UPDATE",
 * "br.com.LGPD_NEEDS_SYNC", "br.com.LGPD_PENDING_CONSENT").
 */
public class CookiesRepository {

    private static final String KEY_COOKIES = "br.com.LGPD_COOKIES";
    private static final String KEY_LAST_UPDATE = "br.com.LGPD_LAST_UPDATE";
    private static final String KEY_NEEDS_SYNC = "br.com.LGPD_NEEDS_SYNC";
    private static final String KEY_PENDING_CONSENT = "br.com.LGPD_PENDING_CONSENT";

    private static final CookiesRepository INSTANCE = new CookiesRepository();

    private CookiesRepository() {
    }

    public static CookiesRepository getInstance() {
        return INSTANCE;
    }

    private PolicyPrivacyCookiesInterface api() {
        return CustomRestAdapter.getRetrofit().create(PolicyPrivacyCookiesInterface.class);
    }

    /**
     * The choices stored on the server.
     */
    public void fetchCookies(Callback<CookiesResponse> callback) {
        api().getPreferences().enqueue(callback);
    }

    public void sendCookies(HashMap<String, String> cookies, Callback<BaseResponse> callback) {
        api().savePreferences(cookies).enqueue(callback);
    }

    /**
     * The stored choices by cookie group; empty when the user made none.
     */
    public HashMap<String, String> getCookies() {
        return HawkUtil.get(KEY_COOKIES, new HashMap<>());
    }

    public void saveCookies(HashMap<String, String> cookies) {
        HawkUtil.put(KEY_COOKIES, cookies);
    }

    /**
     * The date of the last change, "dd/MM/yyyy HH:mm:ss"; "" when never.
     */
    public String getLastUpdateDate() {
        return HawkUtil.get(KEY_LAST_UPDATE, "");
    }

    public void setLastUpdateDate(String date) {
        HawkUtil.put(KEY_LAST_UPDATE, date);
    }

    /**
     * True while local choices still have to be sent to the server.
     */
    public boolean needsSync() {
        return HawkUtil.get(KEY_NEEDS_SYNC, false);
    }

    public void setNeedsSync(boolean needsSync) {
        HawkUtil.put(KEY_NEEDS_SYNC, needsSync);
    }

    public void setPendingConsent(boolean pending) {
        HawkUtil.put(KEY_PENDING_CONSENT, pending);
    }

    /**
     * True while the consent request still waits for the user's answer, which is when the screens
     * (onboarding, highlights) show the privacy popup; applying the choices clears it.
     */
    public boolean isAccepted() {
        return HawkUtil.get(KEY_PENDING_CONSENT, true);
    }
}
