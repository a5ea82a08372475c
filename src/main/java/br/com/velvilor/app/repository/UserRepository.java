package br.com.velvilor.app.repository;

import android.content.Context;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.AccessToken;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.StartupResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.models.UserResponse;

/**
 * The user's account: profile, settings and mail permissions on the server, and the local copy of
 * the profile ("profile") and of its points ("user_points"), which likes and posts add to.
 */
public class UserRepository {

    private static final String KEY_PROFILE = "profile";
    private static final String KEY_POINTS = "user_points";

    private static final UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    public static UserRepository getInstance(Context context) {
        return INSTANCE;
    }

    private UserApiInterface userApi() {
        return CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    }

    private FollowApiInterface followApi() {
        return CustomRestAdapter.getRetrofit().create(FollowApiInterface.class);
    }

    public void loadStartup(OnFinishedListener<StartupResponse> listener) {
        ApiResource.enqueue(userApi().getStartup(), listener);
    }

    public void getUserInfo(String userId, OnFinishedListener<FollowResponse> listener) {
        ApiResource.enqueue(followApi().userInfo(userId), listener);
    }

    public void updateProfile(String name, String userName, OnFinishedListener<StringArrayResponse> listener) {
        ApiResource.enqueue(userApi().updateProfile(name, userName, null), listener);
    }

    public void getMailPermissions(OnFinishedListener<ListMailRules> listener) {
        ApiResource.enqueue(userApi().emailPermissions(), listener);
    }

    public void changeMailPermission(String action, String topic, OnFinishedListener<UserResponse> listener) {
        ApiResource.enqueue(userApi().changePermission(action, topic), listener);
    }

    /**
     * GET /user/me answers with the current access token.
     */
    public void refreshAccessToken(OnFinishedListener<AccessToken> listener) {
        ApiResource.enqueue(followApi().getAccessTokenInfo(), listener);
    }

    /**
     * Ends the session on the server; token is the device's push token, so the server stops
     * sending it pushes.
     */
    public void logout(String token, String device, OnFinishedListener<UserResponse> listener) {
        ApiResource.enqueue(userApi().logout(token, device), listener);
    }

    /**
     * The device's push (FCM) token.
     */
    public String getToken() {
        return HawkUtil.get("br.com.FCM_TOKEN", "");
    }

    /**
     * Keeps the startup profile on the device; its score becomes the local points.
     */
    public void saveUser(User user) {
        if (user == null) {
            HawkUtil.delete(KEY_PROFILE);
            return;
        }
        HawkUtil.put(KEY_PROFILE, user);
        setPoints(user.getScore());
    }

    public void saveUserData(User userData) {
        saveUser(userData);
    }

    /**
     * Forgets the local user data after a logout.
     */
    public void clearData() {
        HawkUtil.delete(KEY_PROFILE);
        HawkUtil.delete(KEY_POINTS);
    }

    /**
     * The user's points, null until known.
     */
    public String getPoints() {
        return HawkUtil.get(KEY_POINTS);
    }

    public void setPoints(String points) {
        HawkUtil.put(KEY_POINTS, points);
    }

    public void setScore(String score) {
        setPoints(score);
    }

    public String getUserCoins() {
        return getPoints();
    }

    public void setUserCoins(String coins) {
        setPoints(coins);
    }

    public boolean isAuthVisitor() {
        return HawkUtil.get("auth_visitor", false);
    }

    public boolean isOpenOfferInApp() {
        return HawkUtil.get("open_offer_in_app", false);
    }

    public void setOpenOfferInApp(boolean openInApp) {
        HawkUtil.put("open_offer_in_app", openInApp);
    }
}
