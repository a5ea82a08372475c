package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.UserResponse;

/**
 * Account sign-in on the server: e-mail, Facebook and Google. A successful sign-in leaves the
 * account's session cookies in the session store.
 */
public class AuthRepository {

    private final UserApiInterface mUserApi;

    /**
     * The auth interface is taken for the graph's sake: the anonymous registration it serves is
     * made by OnBoardingManager.
     */
    public AuthRepository(UserApiInterface userApi, AuthApiInterface authApi) {
        mUserApi = userApi;
    }

    /**
     * A repository over the given interfaces.
     */
    public static AuthRepository getInstance(UserApiInterface userApi, AuthApiInterface authApi) {
        return new AuthRepository(userApi, authApi);
    }

    public void signIn(String email, String password, boolean keepSignedIn, OnFinishedListener<UserResponse> listener) {
        ApiResource.enqueue(mUserApi.commonLogin(email, password, keepSignedIn), listener);
    }

    /**
     * utm is the campaign the user came from ("organic" when none).
     */
    public void signInWithFacebook(String utm, String token, OnFinishedListener<UserResponse> listener) {
        ApiResource.enqueue(mUserApi.facebookLogin(utm, token), listener);
    }

    public void signInWithGoogle(String utm, String idToken, String android, OnFinishedListener<UserResponse> listener) {
        ApiResource.enqueue(mUserApi.googleSignup(utm, idToken, android), listener);
    }
}
