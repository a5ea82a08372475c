package br.com.velvilor.app.api.session;

import java.util.Map;

/**
 * Read and write access to the stored session: the signed-in account, the visitor flag, the
 * access token and the session cookies.
 */
public interface ISessionManager {

    /**
     * The id of the signed-in account, "" when nobody signed in.
     */
    String getAuthUserId();

    boolean isAuthVisitor();

    /**
     * The access token sent with each request, "" when there is none.
     */
    String getAccessToken();

    /**
     * The stored session cookies, by name.
     */
    Map<String, String> getCookies();

    /**
     * Stores a session cookie the server set; an empty value removes it.
     */
    void saveCookie(String name, String value);
}
