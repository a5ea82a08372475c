package br.com.velvilor.app.api.session;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.authentication.AuthSessionDate;
import br.com.velvilor.app.ui.authentication.CalculateTimeDiff;
import br.com.velvilor.app.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The session as stored on the device. The account login lives in the server's session cookies
 * (JSESSIONID, "ui" = user id, "uh" = user hash), kept in the "velvilorLoginPreferences"
 * SharedPreferences under "name=" with the value "name=value;"; the access token and the visitor
 * flag live in Hawk. Nothing is cached, so every instance sees the same session.
 */
public class SessionManager implements ISessionManager {

    private static final String PREFERENCES = "velvilorLoginPreferences";
    private static final String[] SESSION_COOKIES = {"JSESSIONID", "ui", "uh"};

    @Override
    public String getAuthUserId() {
        return getCookie("ui");
    }

    public String getUserHash() {
        return getCookie("uh");
    }

    @Override
    public boolean isAuthVisitor() {
        return HawkUtil.get("auth_visitor", false);
    }

    @Override
    public String getAccessToken() {
        return HawkUtil.getToken();
    }

    @Override
    public Map<String, String> getCookies() {
        Map<String, String> cookies = new HashMap<>();
        for (String name : SESSION_COOKIES) {
            String value = getCookie(name);
            if (!value.isEmpty()) {
                cookies.put(name, value);
            }
        }
        return cookies;
    }

    /**
     * Only the session cookies are kept. Receiving the account cookie "ui" means an account
     * signed in, so the session stops being a visitor's.
     */
    @Override
    public void saveCookie(String name, String value) {
        for (String sessionCookie : SESSION_COOKIES) {
            if (sessionCookie.equals(name)) {
                SharedPreferences.Editor editor = getPreferences().edit();
                if (value.isEmpty()) {
                    editor.remove(name + "=");
                } else {
                    editor.putString(name + "=", name + "=" + value + ";");
                }
                editor.apply();
                if (name.equals("ui") && !value.isEmpty()) {
                    HawkUtil.put("auth_visitor", false);
                }
            }
        }
    }

    /**
     * True when no account is signed in (visitors included).
     */
    public boolean isLoggedOut() {
        return getAuthUserId().isEmpty();
    }

    /**
     * True when the auth session started a week ago or more (see AuthSessionDate).
     */
    public boolean isSessionExpired() {
        Context context = CustomRestAdapter.getAppContext();
        AuthSessionDate sessionDate = AuthSessionDate.getInstance(SecurityPreferences.getInstance(context), DateUtil.getInstance());
        return CalculateTimeDiff.getInstance(sessionDate).isSessionExpired();
    }

    /**
     * Forgets the whole session: cookies, access token, anonymous account and flags. The device id
     * ("auth_uuid") stays.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String name : SESSION_COOKIES) {
            editor.remove(name + "=");
        }
        editor.apply();
        HawkUtil.clearSession();
        HawkUtil.delete("auth_visitor");
        HawkUtil.delete("auth_authenticated");
    }

    /**
     * The cookie's value without its "name=" prefix and ";" ending, "" when not stored.
     */
    private String getCookie(String name) {
        String stored = getPreferences().getString(name + "=", "");
        return stored.replace(name + "=", "").replace(";", "");
    }

    private SharedPreferences getPreferences() {
        return CustomRestAdapter.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
