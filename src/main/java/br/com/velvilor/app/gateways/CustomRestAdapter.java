package br.com.velvilor.app.gateways;

import android.content.Context;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.api.AppCookieManager;
import br.com.velvilor.app.api.HeaderSettings;
import br.com.velvilor.app.api.OkHttpClientUtil;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.repository.AuthUtil;
import br.com.velvilor.app.repository.HawkUtil;

import retrofit2.Retrofit;

/**
 * The app's API client and session facade. initialize(Context) (run by the Application) keeps the
 * application context and builds the Retrofit client; the session itself is read from storage on
 * each call (SessionManager), so a login or logout shows at once. The base URL is the system
 * property "velvilor.api.url" (it must end with "/"), read when the client is built.
 */
public class CustomRestAdapter {

    private static final CustomRestAdapter INSTANCE = new CustomRestAdapter();
    private static final SessionManager SESSION = new SessionManager();
    private static final AuthUtil AUTH_UTIL = new AuthUtil();

    private static Context sAppContext;
    private static Retrofit sRetrofit;

    private CustomRestAdapter() {
    }

    public static synchronized void initialize(Context context) {
        sAppContext = context.getApplicationContext();
        sRetrofit = buildRetrofit();
    }

    /**
     * Builds the client again, e.g. after the session changed.
     */
    public static void refresh(Context context) {
        initialize(context);
    }

    public static void reload() {
        initialize(sAppContext);
    }

    /**
     * Drops the client; the next getRetrofit() builds a new one.
     */
    public static synchronized void reset() {
        sRetrofit = null;
    }

    /**
     * Logs out on the device: the stored session is forgotten and the client dropped.
     */
    public static void reset(Context context) {
        logout(context);
    }

    public static synchronized void logout(Context context) {
        sAppContext = context.getApplicationContext();
        SESSION.clear();
        sRetrofit = null;
    }

    public static CustomRestAdapter getInstance() {
        return INSTANCE;
    }

    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            sRetrofit = buildRetrofit();
        }
        return sRetrofit;
    }

    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    private static Retrofit buildRetrofit() {
        return new ApiClient(new OkHttpClientUtil(), new HeaderSettings(SESSION), new AppCookieManager(SESSION)).createRetrofit();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getBaseUrl() {
        return System.getProperty("velvilor.api.url", "https://www.deals.example/");
    }

    public static SessionManager getSession() {
        return SESSION;
    }

    public static AuthUtil getAuthUtil() {
        return AUTH_UTIL;
    }

    /**
     * The signed-in account's id, "" when nobody signed in (visitors included).
     */
    public static String getUserId() {
        return SESSION.getAuthUserId();
    }

    public static String getLoggedUserId() {
        return getUserId();
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    /**
     * The account id that user-scoped paths are built with.
     */
    public static String getUserToken() {
        return getUserId();
    }

    /**
     * The id that marks the user's store leaves ("/u/<id>" of the redirect URL).
     */
    public static String getTrackingId() {
        return getUserId();
    }

    public static String getUserHash() {
        return SESSION.getUserHash();
    }

    /**
     * The web pages' path prefix that signs the user in: "/ui/<user id>" (the hash follows as
     * "/uh/<hash>").
     */
    public static String getWebViewPath() {
        return "/ui/" + getUserId();
    }

    public static String getAuthToken() {
        return SESSION.getAccessToken();
    }

    public static String getAccessToken() {
        return SESSION.getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        HawkUtil.setAuthToken(accessToken);
    }

    /**
     * The anonymous account's id, for the account-deletion form; "" when there is none.
     */
    public static String isShowFormDeleteAccount() {
        return HawkUtil.getVisitorId();
    }

    public static String getLastRequestInfo() {
        return OkHttpClientUtil.getLastRequestInfo();
    }

    public boolean isLoggedIn() {
        return !getUserId().isEmpty();
    }

    /**
     * Marks that the device holds a session (an anonymous one unless an account signed in), so
     * onboarding is no longer shown.
     */
    public void setAuthenticated(boolean authenticated) {
        HawkUtil.put("auth_authenticated", authenticated);
        HawkUtil.put("auth_visitor", authenticated && !isLoggedIn());
    }

    /**
     * True until an account signed in or the user went on without one.
     */
    public boolean shouldShowOnboarding() {
        return !isLoggedIn() && !HawkUtil.get("auth_authenticated", false);
    }

    public boolean isAbAuthUndefined() {
        return !HawkUtil.contains("ab_auth");
    }

    public void setAbAuth(String abAuth) {
        HawkUtil.put("ab_auth", abAuth);
    }

    /**
     * True while the user has not allowed analytics collection (LGPD consent).
     */
    public boolean isTrackingDisabled() {
        return !LGPDBusiness.isAnalyticsCollectionEnabled();
    }

    public boolean isTrackingBlocked() {
        return isTrackingDisabled();
    }

    /**
     * Whether the analytics block is on: the same answer as isTrackingDisabled().
     */
    public boolean isEnabled() {
        return isTrackingDisabled();
    }

    public boolean isDisabled() {
        return isTrackingDisabled();
    }

    /**
     * Visitors can't hide categories, so their highlights timeline loads the default list without
     * asking for the hidden ones first.
     */
    public boolean isDefaultTimeline() {
        return AUTH_UTIL.isVisitor();
    }

    /**
     * Same rule as isDefaultTimeline, for the recent offers.
     */
    public boolean shouldLoadAllOffers() {
        return AUTH_UTIL.isVisitor();
    }

    /**
     * E-mail settings open on the web unless an account is signed in (the native screen needs one).
     */
    public boolean shouldUseWebSettings() {
        return !isLoggedIn();
    }
}
