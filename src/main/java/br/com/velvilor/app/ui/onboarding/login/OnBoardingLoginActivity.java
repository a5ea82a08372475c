/*
 * Runs the onboarding login screen, offering email and password login, Google sign-in, Facebook
 * login, or skipping as an anonymous user. onCreate binds the views, wires the listeners and
 * registers the Facebook callback. onActivityResult sends request code 1001 to the Google handler
 * and every other result to the Facebook callback manager. Each path shows the shared progress bar
 * and hands credentials to OnBoardingManager. Its OnBoardingCallback then either hides the bar and
 * reports the failure, or logs attribution and analytics events and calls fetchConfigAndContinue
 * with showProgress as a callback.
 */
package br.com.velvilor.app.ui.onboarding.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.logs.WifiLogContract;
import br.com.velvilor.app.logs.WifiLogPresenter;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.utils.DeviceUtil;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;

public class OnBoardingLoginActivity extends AppCompatActivity {

    private RemoteConfigManager remoteConfigManager;
    private DeviceUtil deviceUtil;
    /**
     * Created in setupFacebookCallback; onActivityResult forwards every non-Google result to it,
     * so it must exist before any activity result arrives.
     */
    private CallbackManager facebookCallbackManager;
    private TextInputEditText inputEmail, inputPassword;
    private TextInputLayout emailLayout, passwordLayout;
    private MaterialTextView forgotPassword;
    /**
     * True while the password is masked, so the next end-icon click reveals it; the click handler
     * flips the flag after each swap.
     */
    private boolean togglePassword = true;
    private FirebaseUtil firebaseUtil;
    /**
     * Sends a diagnostic log after a login failure, keyed by the entered email, the Google email
     * or the Facebook user id, plus the current REST user id.
     */
    private WifiLogContract.MvpPresenter mMvpWifiLogPresenter;
    /**
     * Shared by all login paths, mostly through showProgress, so any path that shows it must hide
     * it on failure or cancellation.
     */
    private ProgressBar loginProgressBar;

    /**
     * getResult throws ApiException when Google sign-in fails or the user backs out, and that case
     * is reported as a cancellation. Otherwise the account goes to OnBoardingManager.googleLogin,
     * and the callback decides between error reporting and continuing onboarding.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> gsa) {
        try {
            final GoogleSignInAccount account = gsa.getResult(ApiException.class);
            OnBoardingManager.googleLogin(account, new OnBoardingCallback() {
                @Override
                public void onFinishFailure(String error) {
                    showProgress(false);
                    // Starts as an empty string, so the log request gets an empty email rather
                    // than null when no account was returned.
                    String email = "";
                    if (account != null) {
                        email = account.getEmail();
                    }
                    mMvpWifiLogPresenter.requestSendLog(OnBoardingLoginActivity.this, email, CustomRestAdapter.getUserId());
                    firebaseUtil.logEvent("onboarding__login_google_error");
                    Toast.makeText(getBaseContext(), getString(R.string.connection_failure_title), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinishSuccess(boolean isNewUser) {
                    // The same map feeds the AppsFlyer LOGIN event and, for new users only,
                    // COMPLETE_REGISTRATION, both tagged with provider "google" and the server
                    // user id.
                    HashMap<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "google");
                    eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, CustomRestAdapter.getUserId());
                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LOGIN, eventValue);
                    if (isNewUser) {
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
                    }
                    // The Firebase user id and the userId property are set only when LGPDBusiness
                    // reports that analytics collection is allowed. The events below are logged
                    // either way.
                    if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                        firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                        firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                    }
                    if (isNewUser) {
                        firebaseUtil.logEvent("onboarding__success_new_user");
                    }
                    firebaseUtil.logEventWithBundle("onboarding__login_google_success", new Bundle());
                    firebaseUtil.logEventWithBundle(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName(), new Bundle());
                    // Passes isNewUser and the showProgress method reference on to
                    // fetchConfigAndContinue.
                    OnBoardingManager.fetchConfigAndContinue(OnBoardingLoginActivity.this, remoteConfigManager.getRemoteConfig(), isNewUser, OnBoardingLoginActivity.this::showProgress);
                }
            });
        } catch (ApiException e) {
            showProgress(false);
            firebaseUtil.logEventWithBundle("onboarding__login_google_cancel", new Bundle());
            Toast.makeText(this, R.string.cancelled_login, Toast.LENGTH_LONG).show();
        }
    }

    private void performGoogleSignup() {
        // Asks for an ID token, a server auth code and the email, all tied to the server_client_id
        // string. The false flag means no refresh token is forced on the auth code.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id), false)
                .requestIdToken(getString(R.string.server_client_id)).requestEmail().build());
        // The result returns through onActivityResult under request code 1001; the click handler
        // has already shown the progress bar.
        startActivityForResult(googleSignInClient.getSignInIntent(), 1001);
    }

    private void setActionsButtons(Button loginButton, Button skipButton, Button signupGoogle, Button signupFacebook) {
        skipButton.setOnClickListener(v -> {
            firebaseUtil.logEvent("onboarding__login_skip_auth");
            startLoginAnonymousUser(this);
        });

        loginButton.setOnClickListener(v -> {
            firebaseUtil.logEvent("onboarding__login_submit");
            submitLogin();
        });

        signupGoogle.setOnClickListener(v -> {
            // The bar is shown before the external sign-in flow starts; the cancel and error
            // branches of each provider hide it again.
            showProgress(true);
            performGoogleSignup();
            firebaseUtil.logEvent("onboarding__login_google");
        });

        signupFacebook.setOnClickListener(v -> {
            showProgress(true);
            // Requests only the public_profile permission. The outcome reaches the callback
            // registered in setupFacebookCallback by way of onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, facebookCallbackManager, Collections.singletonList("public_profile"));
            firebaseUtil.logEvent("onboarding__login_facebook");
        });
    }

    private void setActionsFields() {
        forgotPassword.setOnClickListener(v -> {
            firebaseUtil.logEvent("onboarding__login_forgot_password");
            startActivity(new Intent(OnBoardingLoginActivity.this, ForgotPasswordActivity.class));
        });

        passwordLayout.setEndIconOnClickListener(v -> {
            // The length is captured before the transformation swap so the cursor can be put back
            // at the end of the text afterwards.
            int cursorPosition = inputPassword.length();
            if (togglePassword){
                firebaseUtil.logEvent("onboarding__login_show_password");
                inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                firebaseUtil.logEvent("onboarding__login_hide_password");
                inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            inputPassword.setSelection(cursorPosition);
            togglePassword = !togglePassword;
        });

        // Focus listeners log only when a field gains focus, not when it loses it.
        inputEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                firebaseUtil.logEvent("onboarding__login_email");
            }
        });

        inputPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                firebaseUtil.logEvent("onboarding__login_password");
            }
        });
    }

    private void setupFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create();
        // Uses the native Facebook app when its package is installed; otherwise login runs only in
        // the web flow.
        boolean isFacebookInstalled = deviceUtil.isPackageInstalled("com.facebook.katana");
        LoginManager.getInstance().setLoginBehavior(isFacebookInstalled ? LoginBehavior.KATANA_ONLY : LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Only the access token string is sent to the server login; the LoginResult is
                // kept so the failure branch can log the Facebook user id.
                OnBoardingManager.loginWithFacebook(loginResult.getAccessToken().getToken(), new OnBoardingCallback() {
                    @Override
                    public void onFinishFailure(String tagError) {
                        showProgress(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                        firebaseUtil.logEvent("onboarding__login_facebook_error");
                        mMvpWifiLogPresenter.requestSendLog(OnBoardingLoginActivity.this, loginResult.getAccessToken().getUserId(), CustomRestAdapter.getUserId());
                    }

                    @Override
                    public void onFinishSuccess(boolean isNewUser) {
                        HashMap<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "facebook");
                        eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, CustomRestAdapter.getUserId());
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LOGIN, eventValue);
                        if (isNewUser) {
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
                        }
                        if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                            firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                            firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                        }
                        if (isNewUser) {
                            firebaseUtil.logEvent("onboarding__success_new_user");
                        }
                        firebaseUtil.logEventWithBundle("onboarding__login_facebook_success", new Bundle());
                        firebaseUtil.logEventWithBundle(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName(), new Bundle());
                        OnBoardingManager.fetchConfigAndContinue(OnBoardingLoginActivity.this, remoteConfigManager.getRemoteConfig(), isNewUser, OnBoardingLoginActivity.this::showProgress);
                    }
                });
            }

            @Override
            public void onCancel() {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__login_facebook_cancel");
                Toast.makeText(getApplicationContext(), R.string.cancelled_login, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__login_facebook_error");
                Toast.makeText(getApplicationContext(), R.string.facebook_account_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When validation fails, submitValidate has already set the field error and moved focus, so
     * this only logs the event and stops.
     */
    private void submitLogin() {
        if (!submitValidate()) {
            firebaseUtil.logEventWithBundle("onboarding__login_validation_error", new Bundle());
            return;
        }
        loginProgressBar.setVisibility(View.VISIBLE);
        Activity activity = this;
        OnBoardingManager.emailLogin(inputEmail.getText().toString(), inputPassword.getText().toString(), new OnBoardingCallback() {
            @Override
            public void onFinishFailure(String tagError) {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__login_failure");
                // A null or empty tagError falls back to the general_error string; any other value
                // is shown as the toast text itself.
                if (TextUtils.isEmpty(tagError)) {
                    Toast.makeText(getApplicationContext(), activity.getResources().getString(R.string.general_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), tagError, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__login_failure");
                mMvpWifiLogPresenter.requestSendLog(activity, inputEmail.getText().toString().trim(), CustomRestAdapter.getUserId());
            }

            @Override
            public void onFinishSuccess(boolean isNewUser) {
                // The REST adapter is reset and reinitialized before any getUserId call below, so
                // every id read in this branch happens after the reinitialization.
                CustomRestAdapter.reset();
                CustomRestAdapter.initialize(getApplicationContext());
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "email");
                eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, CustomRestAdapter.getUserId());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LOGIN, eventValue);
                if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                    firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                    firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                }
                firebaseUtil.logEventWithBundle("onboarding__login_success", new Bundle());
                firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName());
                // The email path always passes false for the new-user flag, whatever isNewUser the
                // callback received.
                OnBoardingManager.fetchConfigAndContinue(OnBoardingLoginActivity.this, remoteConfigManager.getRemoteConfig(), false, OnBoardingLoginActivity.this::showProgress);
            }
        });
    }

    /**
     * Checks the email, then the password, stopping at the first problem and focusing that field.
     * An error is cleared only once its field passes. For example, a valid email with the password
     * "abc" clears the email error, then fails the length check (3 < 6) with
     * signup_error_pass_length.
     */
    private boolean submitValidate() {
        if (inputEmail.getText().toString().isEmpty()) {
            emailLayout.setError(getString(R.string.signup_error_email));
            inputEmail.requestFocus();
            return false;
        } else if (OnBoardingManager.isInvalidEmail(inputEmail.getText().toString())) {
            emailLayout.setError(getString(R.string.signup_error_email_invalid));
            inputEmail.requestFocus();
            return false;
        }
        emailLayout.setError(null);

        if (inputPassword.getText().toString().isEmpty()) {
            passwordLayout.setError(getString(R.string.signup_error_pass));
            inputPassword.requestFocus();
            return false;
        } else if (inputPassword.getText().length() < 6) {
            passwordLayout.setError(getString(R.string.signup_error_pass_length));
            inputPassword.requestFocus();
            return false;
        }
        passwordLayout.setError(null);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google sign-in result; everything else goes to the Facebook SDK
        if (requestCode == 1001) {
            Task<GoogleSignInAccount> gsa = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(gsa);
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        firebaseUtil.logEvent("onboarding__login_back");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // firebaseUtil must exist before the presenter that takes it, and the views must be bound
        // before setActionsFields and setActionsButtons use them. The Facebook callback manager is
        // created here, before any click or activity result can reach it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_login_new);
        remoteConfigManager =  RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
        deviceUtil = new DeviceUtil(this);
        firebaseUtil = new FirebaseUtil(this);
        mMvpWifiLogPresenter = new WifiLogPresenter(firebaseUtil);
        Button skipButton = findViewById(R.id.skipButton);
        Button loginButton = findViewById(R.id.loginButton);
        Button signupGoogle = findViewById(R.id.signupGoogle);
        Button signupFacebook = findViewById(R.id.signupFacebook);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        forgotPassword = findViewById(R.id.forgotPassword);
        loginProgressBar = findViewById(R.id.loginProgressBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the Up navigation and title are set only when
        // the toolbar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.login_enter));
        }
        setActionsFields();
        setActionsButtons(loginButton, skipButton, signupGoogle, signupFacebook);
        setupFacebookCallback();
        firebaseUtil.logEvent("onboarding__login_appear");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void showProgress(boolean show) {
        loginProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void startLoginAnonymousUser(Activity activity) {
        // The anonymous path skips all credential checks and hands the skip, along with
        // firebaseUtil, to OnBoardingManager.
        OnBoardingManager.skipLogin(activity, firebaseUtil);
    }
}
