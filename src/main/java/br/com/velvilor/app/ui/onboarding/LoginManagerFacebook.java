/*
 * Wraps the Facebook SDK login flow with one CallbackManager and the shared LoginManager. A caller
 * registers its result callback, calls login with read permissions for email and public profile,
 * and forwards the activity's onActivityResult arguments to handleActivityResult. The SDK delivers
 * the login result to the registered callback only through that forwarding.
 */
package br.com.velvilor.app.ui.onboarding;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class LoginManagerFacebook {

    private final CallbackManager callbackManager;
    private final LoginManager loginManager;

    public LoginManagerFacebook() {
        this.callbackManager = CallbackManager.Factory.create();
        this.loginManager = LoginManager.getInstance();
    }

    public void login(Activity context) {
        loginManager.logInWithReadPermissions(context, Arrays.asList("email", "public_profile"));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        loginManager.registerCallback(callbackManager, callback);
    }
}
