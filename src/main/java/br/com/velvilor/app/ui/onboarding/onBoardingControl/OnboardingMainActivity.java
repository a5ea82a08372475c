/*
 * Runs the first onboarding screen, where a user can sign up, log in by email, read an intro, or
 * sign in with Google or Facebook, and where a cookie-consent bottom sheet can be shown. onCreate
 * builds the helpers, wires the buttons, sets up both social clients and may open an external
 * delete-account form. Google results come back through onActivityResult with request code 1001
 * and go to handleGoogleSignIn, while all other results go to the Facebook callback manager. Both
 * paths hand the credential to OnBoardingManager, whose callback logs analytics and then continues
 * or shows an error. The popup field and its visibility flag are shared by onResume, onStop and
 * dismissModalCookies.
 */
package br.com.velvilor.app.ui.onboarding.onBoardingControl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.AnalyticsParamsEnum;
import br.com.velvilor.app.enums.AnalyticsParamsValuesEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.logs.WifiLogContract;
import br.com.velvilor.app.logs.WifiLogPresenter;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.bottomsheet.PopupPrivacyPolicy;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.ui.onboarding.intro.IntroActivity;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.ui.privacy.PolicyCookiesActivity;
import br.com.velvilor.app.ui.privacy.PrivacyWebViewActivity;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.DeviceUtil;
import br.com.velvilor.app.utils.HashUtil;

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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OnboardingMainActivity extends BaseActivity {
    private FirebaseUtil firebaseUtil;
    private DeviceUtil deviceUtil;
    private LGPDBusiness lgpdBusiness;
    /**
     * Null when startModalCookies caught an exception, so every use checks for null first.
     */
    private BottomSheetDialogFragment popupPrivacyPolicy;
    /**
     * True only while this activity has shown the sheet, so dismissModalCookies acts only on a
     * sheet it opened.
     */
    private boolean isVisiblePopupPrivacyPolicy = false;
    private CallbackManager facebookCallbackManager;
    private ProgressBar loginProgressBar;
    /**
     * Created in setupGoogle and signed out on every resume.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private WifiLogContract.MvpPresenter wifiLog;
    private RemoteConfigManager remoteConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_main);
        // Kept so that both sign-in success callbacks can pass the current FirebaseRemoteConfig to
        // fetchConfigAndContinue.
        remoteConfigManager = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
        firebaseUtil = new FirebaseUtil(this);
        deviceUtil = new DeviceUtil(this);
        lgpdBusiness = new LGPDBusiness(this);
        wifiLog = new WifiLogPresenter(firebaseUtil);

        Button signUpButton = findViewById(R.id.signUpButton);
        Button loginButton = findViewById(R.id.loginButton);
        Button whatIsButton = findViewById(R.id.whatIsButton);
        Button signupGoogleButton = findViewById(R.id.signupGoogle);
        Button signupFacebookButton = findViewById(R.id.signupFacebook);
        loginProgressBar = findViewById(R.id.progressBar);
        // The sheet is built once here and only shown later, in onResume.
        popupPrivacyPolicy = startModalCookies(this);

        // The click listeners read the Google client and the Facebook callback manager only when
        // clicked. By then the two setup calls below have run, because clicks can't happen before
        // onCreate returns.
        setActionsButtons(signUpButton, loginButton, whatIsButton, signupGoogleButton, signupFacebookButton);
        setupGoogle();
        setupFacebookCallback();
        // When the launching intent carries the delete-account extra, this opens a browser on top
        // of this screen right away.
        openFormDeleteAccount();

        firebaseUtil.logEventFromResource(R.string.openPageLoginOnboarding);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any sheet shown on an earlier resume before it may be shown again, which keeps
        // the flag and the fragment in step.
        dismissModalCookies();
        if (mGoogleSignInClient != null) {
            // Signing out clears the cached Google account, so the next tap on the Google button
            // shows the account chooser again instead of silently reusing the last account.
            mGoogleSignInClient.signOut();
        }
        // The sheet is shown only when it exists and lgpdBusiness.isCookiesAccepted() returns
        // true. Setting the flag lets onStop or the next resume dismiss it.
        if (popupPrivacyPolicy != null && lgpdBusiness.isCookiesAccepted()) {
            isVisiblePopupPrivacyPolicy = true;
            popupPrivacyPolicy.show(getSupportFragmentManager(), "tag");
        }
    }

    @Override
    protected void onStop() {
        // The dismiss allows state loss because onStop can run after the activity state has been
        // saved.
        dismissModalCookies();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Before the default back handling runs, this logs an event and starts the splash screen
        // in a new task, going through ActivityUtil, which finishes this activity.
        firebaseUtil.logEvent("onboarding__back_pressed", new Bundle());
        ActivityUtil.startActivityNewTaskAndFinish(this, new Intent(this, SplashScreenActivity.class));
        super.onBackPressed();
    }

    private void showProgress(boolean show) {
        // Uses GONE rather than INVISIBLE, so the bar takes no layout space while it is hidden.
        loginProgressBar.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    //region "GOOGLE SIGNUP"

    private void setupGoogle() {
        // Asks for a server auth code and an ID token for the same server client id, plus the
        // email. The false argument means the user isn't forced through consent again to get a
        // refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id), false)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void performGoogleSignup() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The 1001 request code has to match the check in onActivityResult, or the result would go
        // to the Facebook manager instead.
        startActivityForResult(signInIntent, 1001);
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, which skips the server
            // login and goes straight to the catch block.
            GoogleSignInAccount googleSignInAccount = completedTask.getResult(ApiException.class);
            OnBoardingManager.googleLogin(googleSignInAccount, new OnBoardingCallback() {
                @Override
                public void onFinishSuccess(boolean isNewUser) {
                    // The same map is sent as the login event and, for new users only, as the
                    // registration event. Both carry the user id that CustomRestAdapter holds
                    // after the server login.
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("af_content_type", "google");
                    eventValues.put("af_customer_user_id", CustomRestAdapter.getUserId());
                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValues);

                    if (isNewUser) {
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);
                    }

                    // The analytics user id and user property are set only while LGPD analytics
                    // collection is enabled.
                    if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                        firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                        firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                    }

                    if (isNewUser) {
                        firebaseUtil.logEvent("onboarding__success_new_user", new Bundle());
                    }

                    firebaseUtil.logEvent("onboarding__main_google_success", new Bundle());
                    firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName(), new Bundle());
                    FirebaseRemoteConfig firebaseRemoteConfig = remoteConfigManager.getFirebaseRemoteConfig();
                    // This path doesn't hide the progress bar itself. The lambda lets
                    // fetchConfigAndContinue show or hide it while it fetches config and moves on.
                    OnBoardingManager.fetchConfigAndContinue(OnboardingMainActivity.this, firebaseRemoteConfig, isNewUser, (showProgress) -> showProgress(showProgress));
                }

                @Override
                public void onFailure() {
                    // Leaves onFailure to the interface's default behavior.
                    OnBoardingCallback.super.onFailure();
                }

                @Override
                public void onFinishFailure(String msgError) {
                    showProgress(false);
                    // If the account is null, an empty email is sent with the Wi-Fi log.
                    String email = googleSignInAccount != null ? googleSignInAccount.getEmail() : "";
                    wifiLog.requestSendLog(OnboardingMainActivity.this, email, CustomRestAdapter.getUserId());
                    firebaseUtil.logEvent("onboarding__main_google_error", new Bundle());
                    Toast.makeText(getBaseContext(), getString(R.string.connection_failure_title), Toast.LENGTH_LONG).show();
                }
            });
        } catch (ApiException e) {
            // Every ApiException is reported as a cancellation, whether the user backed out or
            // sign-in failed for another reason.
            firebaseUtil.logEvent("onboarding__main_google_cancel", new Bundle());
            Toast.makeText(this, R.string.cancelled_login, Toast.LENGTH_LONG).show();
            showProgress(false);
        }
    }
    //endregion

    //region "FACEBOOK SIGNUP"

    private void setupFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create();
        // The native Facebook app is used only when its package is installed. Otherwise login runs
        // in a web view only.
        LoginManager.getInstance().setLoginBehavior(deviceUtil.isPackageInstalled("com.facebook.katana") ? LoginBehavior.KATANA_ONLY : LoginBehavior.WEB_ONLY);

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the access token string goes to the server login.
                OnBoardingManager.loginWithFacebook(loginResult.getAccessToken().getToken(), new OnBoardingCallback() {
                    @Override
                    public void onFinishSuccess(boolean isNewUser) {
                        Map<String, Object> eventValues = new HashMap<>();
                        eventValues.put("af_content_type", "facebook");
                        eventValues.put("af_customer_user_id", CustomRestAdapter.getUserId());
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValues);

                        if (isNewUser) {
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);
                        }

                        if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                            firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                            firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                        }

                        if (isNewUser) {
                            firebaseUtil.logEvent("onboarding__success_new_user", new Bundle());
                        }

                        Bundle params = new Bundle();
                        // Unlike the Google path, the Facebook success event carries an origin
                        // parameter.
                        params.putString(AnalyticsParamsEnum.ORIGIN.getName(), AnalyticsParamsValuesEnum.ORIGIN_FACEBOOK.getValue().toString());
                        firebaseUtil.logEvent("onboarding__main_facebook_success", params);
                        firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName(), new Bundle());
                        FirebaseRemoteConfig firebaseRemoteConfig = remoteConfigManager.getFirebaseRemoteConfig();
                        OnBoardingManager.fetchConfigAndContinue(OnboardingMainActivity.this, firebaseRemoteConfig, isNewUser, (showProgress) -> showProgress(showProgress));
                    }

                    @Override
                    public void onFailure() {
                        OnBoardingCallback.super.onFailure();
                    }

                    @Override
                    public void onFinishFailure(String msgError) {
                        Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                        showProgress(false);
                        // The variable named email actually holds the Facebook user id from the
                        // access token, because only public_profile is requested.
                        String email = loginResult.getAccessToken().getUserId();
                        wifiLog.requestSendLog(OnboardingMainActivity.this, email, CustomRestAdapter.getUserId());
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling hides the progress that was shown when the Facebook button was
                // tapped.
                showProgress(false);
                Toast.makeText(getApplicationContext(), R.string.cancelled_login, Toast.LENGTH_SHORT).show();
                firebaseUtil.logEvent("onboarding__main_facebook_cancel", new Bundle());
            }

            @Override
            public void onError(@NonNull FacebookException e) {
                Log.e(OnboardingMainActivity.class.getName(), e.getMessage());
                showProgress(false);
                Toast.makeText(getApplicationContext(), R.string.facebook_account_error, Toast.LENGTH_SHORT).show();
                firebaseUtil.logEvent("onboarding__main_facebook_error", new Bundle());
            }
        });
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 1001 is passed to the Facebook callback manager. In both
        // cases super runs afterwards.
        if (requestCode == 1001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setActionsButtons(Button signUpButton, Button loginButton, Button whatIsButton, Button signupGoogleButton, Button signupFacebookButton) {
        signUpButton.setOnClickListener(call -> {
            firebaseUtil.logEvent("onboarding__main_signup", new Bundle());
            startActivity(new Intent(this, OnboardingSignUpActivity.class));
        });

        loginButton.setOnClickListener(call -> {
            firebaseUtil.logEvent("onboarding__main_login", new Bundle());
            startActivity(new Intent(this, OnBoardingLoginActivity.class));
        });

        whatIsButton.setOnClickListener(call -> {
            firebaseUtil.logEvent("onboarding__main_more", new Bundle());
            startActivity(new Intent(this, IntroActivity.class));
        });

        signupGoogleButton.setOnClickListener(call -> {
            // The progress bar stays visible until a failure or cancel callback, or the continue
            // lambda, hides it.
            showProgress(true);
            performGoogleSignup();
            firebaseUtil.logEvent("onboarding__main_google", new Bundle());
        });

        signupFacebookButton.setOnClickListener(call -> {
            showProgress(true);
            // Only public_profile is requested, so the result has no email permission.
            LoginManager.getInstance().logInWithReadPermissions(this, facebookCallbackManager, Collections.singletonList("public_profile"));
            // This is the only event here that goes through logEventWithoutParams instead of an
            // empty Bundle.
            firebaseUtil.logEventWithoutParams("onboarding__main_facebook");
        });
    }

    private void openFormDeleteAccount() {
        // The form opens only when the extra is present and non-empty. With no extra, or an empty
        // one, nothing happens.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("br.com.extra.SHOW_FORM_DELETE_ACCOUNT"))) {
            // The query id is built as the extra value, a dash, and then HashUtil.hash of that
            // value joined with a fixed suffix.
            String url = "https://forms.example/to/LSLzOb?id=" + getIntent().getStringExtra("br.com.extra.SHOW_FORM_DELETE_ACCOUNT") + "-" + HashUtil.hash(getIntent().getStringExtra("br.com.extra.SHOW_FORM_DELETE_ACCOUNT") + "HASH_SALT_PLACEHOLDER");
            // Opened with a generic VIEW intent, so whatever app handles the URL shows the form.
            ActivityUtil.startActivityMaybeFinish(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), false);
        }
    }

    private void dismissModalCookies() {
        // The flag is cleared first, so repeated calls from onResume and onStop dismiss the sheet
        // at most once per show.
        if (popupPrivacyPolicy != null && isVisiblePopupPrivacyPolicy) {
            isVisiblePopupPrivacyPolicy = false;
            popupPrivacyPolicy.dismissAllowingStateLoss();
        }
    }

    // region PRIVACY POLICY
    private BottomSheetDialogFragment startModalCookies(FragmentActivity activity) {
        PopupPrivacyPolicy popupPrivacyPolicy = PopupPrivacyPolicy.getInstance();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // If configuring the sheet throws, this returns null, and the null checks in onResume and
        // dismissModalCookies then skip the sheet.
        try {
            // The sheet can't be cancelled, so it closes only through one of its three actions or
            // dismissModalCookies.
            popupPrivacyPolicy.setCancelable(false);
            popupPrivacyPolicy.setOnClickListener(new PopupPrivacyPolicy.OnClickListener() {
                @Override
                public void privacyWebView(View view) {
                    // The listener actions dismiss the sheet directly without clearing
                    // isVisiblePopupPrivacyPolicy, so the next dismissModalCookies call dismisses
                    // it once more.
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    startActivity(new Intent(activity, PrivacyWebViewActivity.class));
                }

                @Override
                public void openPreferences(View view) {
                    // These two events are logged through FirebaseAnalytics directly rather than
                    // through firebaseUtil.
                    mFirebaseAnalytics.logEvent("onboarding__preferences", new Bundle());
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    startActivity(new Intent(activity, PolicyCookiesActivity.class));
                }

                @Override
                public void acceptCookies(View view) {
                    mFirebaseAnalytics.logEvent("onboarding__accept_all_cookies", new Bundle());
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    // Accepting all cookies only records consent through lgpdBusiness and stays on
                    // this screen, while the other two actions open a new activity.
                    lgpdBusiness.acceptAllCookies();
                }
            });
            return popupPrivacyPolicy;
        } catch (Exception ignore) {
            return null;
        }
    }
    //endregion
}
