package br.com.velvilor.app.api;

import br.com.velvilor.app.api.session.ISessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the server's session cookies in the session store and sends them back with each request.
 * An expired cookie (the server's way of deleting it) removes the stored one.
 */
public class AppCookieManager implements CookieJar {

    private final ISessionManager mSessionManager;

    public AppCookieManager(ISessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            boolean expired = cookie.expiresAt() < System.currentTimeMillis();
            mSessionManager.saveCookie(cookie.name(), expired ? "" : cookie.value());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, String> entry : mSessionManager.getCookies().entrySet()) {
            cookies.add(new Cookie.Builder()
                    .name(entry.getKey())
                    .value(entry.getValue())
                    .domain(url.host())
                    .build());
        }
        return cookies;
    }
}
