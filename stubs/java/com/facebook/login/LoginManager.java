// Stand-in for the Facebook SDK's LoginManager (facebook-login): a sign-in service that does not
// exist here (no Facebook app or server), so every login is refused: the callback registered for
// the login's CallbackManager (without one, the callback registered last) gets onError with a
// FacebookException, on the main thread once the login call has returned. Logging out has nothing
// to clear.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.WEB_ONLY;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private FacebookCallback<LoginResult> lastCallback;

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
        callbacks.put(callbackManager, callback);
        lastCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        refuse(lastCallback);
    }

    public void logInWithReadPermissions(Activity activity, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        refuse(callbacks.get(callbackManager));
    }

    private static void refuse(FacebookCallback<LoginResult> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onError(new FacebookException("Facebook sign-in is not available")));
        }
    }

    public void logOut() {
    }
}
