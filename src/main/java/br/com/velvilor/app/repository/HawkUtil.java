package br.com.velvilor.app.repository;

import com.orhanobut.hawk.Hawk;

/**
 * Static access to the app's Hawk store (built by the Application), plus the session values kept
 * there: the access token ("auth_token") and the id of the anonymous account ("auth_user_id").
 */
public final class HawkUtil {

    static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_ID = "auth_user_id";

    private HawkUtil() {
    }

    public static <T> boolean put(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> T getOrDefault(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean contains(String key) {
        return Hawk.contains(key);
    }

    public static void delete(String key) {
        Hawk.delete(key);
    }

    public static void remove(String key) {
        Hawk.delete(key);
    }

    public static void setAuthToken(String token) {
        Hawk.put(KEY_AUTH_TOKEN, token);
    }

    /**
     * The stored access token, "" when there is none.
     */
    public static String getToken() {
        return Hawk.get(KEY_AUTH_TOKEN, "");
    }

    public static void setUserId(String userId) {
        Hawk.put(KEY_USER_ID, userId);
    }

    /**
     * The id the server gave the anonymous (visitor) account, "" when there is none.
     */
    public static String getVisitorId() {
        return Hawk.get(KEY_USER_ID, "");
    }

    /**
     * Forgets the access token and the anonymous account.
     */
    public static void clearSession() {
        Hawk.delete(KEY_AUTH_TOKEN);
        Hawk.delete(KEY_USER_ID);
    }
}
