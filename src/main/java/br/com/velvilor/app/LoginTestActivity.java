/*
 * Runs a Facebook login that asks for the "public_profile" read permission and logs the outcome.
 * onCreate inflates the layout and creates the CallbackManager. It restricts login to the app flow
 * when the package "com.facebook.katana" is installed and to the web flow otherwise, then
 * registers a callback that logs success, cancel or the error message under "FACEBOOKTEST".
 * onActivityResult forwards every result to the CallbackManager, and that is how the login outcome
 * reaches the callback.
 */
package br.com.velvilor.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.databinding.ActivityLoginTestBinding;
import br.com.velvilor.app.utils.DeviceUtil;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class LoginTestActivity extends AppCompatActivity {

    private ActivityLoginTestBinding binding;
    private DeviceUtil deviceUtil;
    private CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on onCreate having created callbackManager. Without this forwarding the
        // registered callback would receive no result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceUtil = new DeviceUtil(this);

        binding = ActivityLoginTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        callbackManager = CallbackManager.Factory.create();

        // The click handler passes the same callbackManager that registerCallback uses below.
        // Behavior and callback are both set later in onCreate, so both are in place before any
        // click can run.
        binding.btnFacebook.setOnClickListener(view -> {
            LoginManager.getInstance().logInWithReadPermissions(this, callbackManager,
                    Collections.singletonList("public_profile"));
        });

        // The behavior is set on the LoginManager singleton, so it stays in effect for any later
        // use of LoginManager.
        if (deviceUtil.isPackageInstalled("com.facebook.katana")) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.KATANA_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("FACEBOOKTEST", "success");
            }

            @Override
            public void onCancel() {
                Log.i("FACEBOOKTEST", "cancel");
            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                // String.valueOf turns a null message into the text "null", so Log.i always gets a
                // string.
                Log.i("FACEBOOKTEST", String.valueOf(exception.getMessage()));
            }
        });
    }
}
