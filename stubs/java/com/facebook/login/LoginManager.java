// Stand-in for the Facebook SDK's LoginManager (facebook-login): a sign-in service with no
// Facebook app or server here. Logging in does nothing (no result ever reaches the callback) and
// logging out has nothing to clear.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.WEB_ONLY;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    public void logInWithReadPermissions(Activity activity, CallbackManager callbackManager,
                                         Collection<String> permissions) {
    }

    public void logOut() {
    }
}
