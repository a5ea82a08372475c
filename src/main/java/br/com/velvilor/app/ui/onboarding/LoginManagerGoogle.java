/*
 * Builds Google sign-in options that request a server auth code, an ID token and the email, and
 * keeps them in a process-wide single instance. initialize must run before getInstance, which
 * otherwise returns null. getSignInIntent2 supplies the intent to launch, and handleSignInResult
 * passes the returned Intent to the callback set with setResultCallback.
 */
package br.com.velvilor.app.ui.onboarding;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

public class LoginManagerGoogle {

    public interface GoogleActivityResultCallback {
        void onResult(Task<GoogleSignInAccount> task);
    }

    private static LoginManagerGoogle instance;
    private final GoogleSignInOptions signInOptions;

    private GoogleActivityResultCallback resultCallback;

    /**
     * false is passed as forceCodeForRefreshToken for the server auth code.
     */
    private LoginManagerGoogle(String serverWebClientId,String webClientId) {
        this.signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverWebClientId,false)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

    }

    public static LoginManagerGoogle initialize(String serverWebClientId,String webClientId) {
        // Only the first call builds the instance, so client ids passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new LoginManagerGoogle(serverWebClientId,webClientId);
        }

        return instance;
    }

    public void handleSignInResult(int requestCode, Intent data) {
        // The result is forwarded only for request code 1001 and only when a callback is set, so
        // the sign-in intent must be launched with that code.
        if (requestCode == 1001) {
            if (resultCallback != null) {
                resultCallback.onResult(GoogleSignIn.getSignedInAccountFromIntent(data));
            }
        }
    }

    public static LoginManagerGoogle getInstance() {
        return instance;
    }

    public Intent getSignInIntent2(Activity activity) {
        // Builds a new client on each call from the stored options.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
        return mGoogleSignInClient.getSignInIntent();
    }

    public void setResultCallback(GoogleActivityResultCallback callback) {
        this.resultCallback = callback;
    }
}
