/*
 * Runs the sign-up screen, offering three ways to create an account: a name, email and password
 * form, Google Sign-In, or Facebook Login. Each path ends in an OnBoardingManager call whose
 * callback logs analytics and AppsFlyer events and, on success, hands off to
 * OnBoardingManager.fetchConfigAndContinue. Google and Facebook return their results through
 * onActivityResult, which routes request code 1001 to the Google handler and every other code to
 * the Facebook CallbackManager. The progress bar is shown when a request starts, hidden by each
 * failure or cancel branch, and left to fetchConfigAndContinue on success through the showProgress
 * method reference. Failures also ask WifiLogPresenter to send a log tied to the user.
 */
package br.com.velvilor.app.ui.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OnboardingSignUpActivity extends AppCompatActivity {
    public static final String GO_TO_CITY = "goToCity";
    RemoteConfigManager remoteConfigManager;
    /**
     * Presenter that sends a diagnostic log from every failure branch, keyed by an email or an id
     * together with CustomRestAdapter.getUserId().
     */
    WifiLogContract.MvpPresenter wifiLog;
    /**
     * True means the password is currently masked, so the next tap on the end icon reveals it; it
     * flips after every tap.
     */
    private boolean togglePassword = true;
    FirebaseUtil firebaseUtil;
    private DeviceUtil deviceUtil;
    /**
     * Created in setupFacebookCallback during onCreate; both the Facebook button and
     * onActivityResult read it, so it must exist before either can run.
     */
    private CallbackManager mCallbackManager;
    private ProgressBar singUpProgressBar;

    private TextInputEditText inputName, inputPassword;
    TextInputEditText inputEmail;
    private TextInputLayout nameLayout, emailLayout, passwordLayout;
    private MaterialTextView policyTherms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_signup_new);

        // These helpers are built before any listener is set, because every listener and callback
        // below uses firebaseUtil, and the failure paths use wifiLog.
        remoteConfigManager = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
        firebaseUtil = new FirebaseUtil(this);
        deviceUtil = new DeviceUtil(this);
        wifiLog = new WifiLogPresenter(firebaseUtil);

        inputName = findViewById(R.id.inputName);
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        nameLayout = findViewById(R.id.nameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        singUpProgressBar = findViewById(R.id.singUpProgressBar);
        policyTherms = findViewById(R.id.policyTherms);
        Toolbar mToolbar = findViewById(R.id.toolbar_details);

        MaterialButton loginButton = findViewById(R.id.loginButton);
        MaterialButton signupFacebook = findViewById(R.id.signupFacebook);
        MaterialButton signupGoogle = findViewById(R.id.signupGoogle);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.create_an_account));
        }

        // The Facebook button's listener reads mCallbackManager only when clicked, so wiring it
        // before setupFacebookCallback creates the manager is fine.
        setActionsButtons(loginButton, signupGoogle, signupFacebook);
        setActionsFields();
        setupFacebookCallback();

        firebaseUtil.logEvent("onboarding__signup_appear");
    }

    private void setActionsButtons(MaterialButton btnCreateAccount, MaterialButton signupGoogle, MaterialButton signupFacebook) {
        // The login button here acts as the submit button for the email form; validation runs
        // inside submitCreateAccount before any progress is shown.
        btnCreateAccount.setOnClickListener(v -> {
            firebaseUtil.logEvent("onboarding__signup_submit");
            submitCreateAccount();
        });

        signupGoogle.setOnClickListener(v -> {
            firebaseUtil.logEvent("onboarding__signup_google");
            // Progress is shown before the sign-in intent launches and stays visible until
            // handleGoogleSignIn reaches a failure, a cancel or fetchConfigAndContinue.
            showProgress(true);
            performGoogleSignup();
        });

        signupFacebook.setOnClickListener(v -> {
            showProgress(true);
            // Only the public_profile permission is requested; the result comes back through
            // onActivityResult into mCallbackManager and then to the callback registered in
            // setupFacebookCallback.
            LoginManager.getInstance().logInWithReadPermissions(OnboardingSignUpActivity.this, mCallbackManager, Collections.singletonList("public_profile"));
            firebaseUtil.logEvent("onboarding__signup_facebook");
        });
    }

    private void setActionsFields() {
        // Html.fromHtml turns the markup in the string resource into styled text, and
        // LinkMovementMethod makes its links tappable.
        policyTherms.setText(Html.fromHtml(getString(R.string.therms_and_policy)));
        policyTherms.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        passwordLayout.setEndIconOnClickListener(view -> {
            // The length is captured before the transformation changes, so setSelection can put
            // the caret back at the end of the text.
            int pos = inputPassword.length();

            if (togglePassword) {
                firebaseUtil.logEvent("onboarding__signup_show_password");
                inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                firebaseUtil.logEvent("onboarding__signup_hide_password");
                inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            inputPassword.setSelection(pos);

            togglePassword = !togglePassword;
        });

        // These focus listeners log an event each time a field gains focus, so one field can log
        // many times per visit.
        inputName.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) firebaseUtil.logEvent("onboarding__signup_name");
        });

        inputEmail.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) firebaseUtil.logEvent("onboarding__signup_email");
        });

        inputPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) firebaseUtil.logEvent("onboarding__signup_password");
        });
    }

    private void performGoogleSignup() {
        // The same server client id is used for both the server auth code and the ID token, and
        // false means a refresh token is not forced.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id), false)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 1001 must match the check in onActivityResult, or the result would be
        // passed to the Facebook callback manager instead.
        startActivityForResult(signInIntent, 1001);
    }

    private void setupFacebookCallback() {
        mCallbackManager = CallbackManager.Factory.create();

        // With the Facebook app installed, login runs only through that app; otherwise it runs
        // only in a web view, so the two are never mixed.
        boolean hasFacebookApp = deviceUtil.isPackageInstalled("com.facebook.katana");
        LoginBehavior loginBehavior = hasFacebookApp ? LoginBehavior.KATANA_ONLY : LoginBehavior.WEB_ONLY;
        LoginManager.getInstance().setLoginBehavior(loginBehavior);

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token string is exchanged with the backend; the registration
                // outcome arrives as isNewUser in onFinishSuccess.
                OnBoardingManager.loginWithFacebook(loginResult.getAccessToken().getToken(), new OnBoardingCallback() {
                    @Override
                    public void onFinishFailure(String message) {
                        showProgress(false);
                        // The access token's user id is what goes to the log request as the
                        // identifier, since no email is read on this path.
                        String email = loginResult.getAccessToken().getUserId();

                        firebaseUtil.logEvent("onboarding__signup_facebook_error");
                        wifiLog.requestSendLog(
                                OnboardingSignUpActivity.this,
                                email,
                                CustomRestAdapter.getUserId()
                        );

                        Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinishSuccess(boolean isNewUser) {
                        Map<String, Object> eventValues = new HashMap<>();
                        eventValues.put("af_content_type", "facebook");
                        eventValues.put("af_customer_user_id", CustomRestAdapter.getUserId());
                        // af_login is sent on every success; af_complete_registration is added
                        // only when the backend reports a new user.
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValues);

                        if (isNewUser) {
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);
                        }

                        // The user id is attached to Firebase only when LGPDBusiness allows
                        // analytics collection; events are logged either way.
                        if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                            firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                            firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                        }

                        if (isNewUser) {
                            firebaseUtil.logEvent("onboarding__success_new_user");
                        }

                        firebaseUtil.logEvent("onboarding__signup_facebook_success", new Bundle());
                        firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName());
                        // Progress is not hidden here; showProgress is passed in so
                        // fetchConfigAndContinue can control it until navigation ends.
                        OnBoardingManager.fetchConfigAndContinue(
                                OnboardingSignUpActivity.this,
                                remoteConfigManager.getFirebaseRemoteConfig(),
                                isNewUser,
                                OnboardingSignUpActivity.this::showProgress

                        );
                    }
                });
            }

            // Cancelling and failing both hide the progress bar, but they show different messages
            // and log different events.
            @Override
            public void onCancel() {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__signup_facebook_cancel");
                Toast.makeText(getApplicationContext(), R.string.cancelled_login, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__signup_facebook_error");
                Toast.makeText(getApplicationContext(), R.string.facebook_account_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitCreateAccount() {
        // A validation failure logs its event and stops before the progress bar is shown, so
        // nothing needs hiding on this branch.
        if (!validatedAccountCreated()) {
            firebaseUtil.logEvent("onboarding__signup_validation_error");
            return;
        }
        showProgress(true);

        // Each field is trimmed before sending; a null Editable becomes an empty string.
        final String email = inputEmail.getText() != null ? inputEmail.getText().toString().trim(): "";
        final String name = inputName.getText() != null ? inputName.getText().toString().trim(): "";
        final String pass = inputPassword.getText() != null ? inputPassword.getText().toString().trim(): "";

        OnBoardingManager.signup(this, name, email, pass, new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(boolean isNewUser) {
                // Signs in straight after the account is created, with the same trimmed values
                // that were sent to signup.
                OnBoardingManager.emailLogin(email, pass, new OnBoardingCallback() {
                    @Override
                    public void onFailure() {
                        showProgress(false);

                        wifiLog.requestSendLog(
                                OnboardingSignUpActivity.this,
                                email,
                                CustomRestAdapter.getUserId()
                        );
                    }

                    @Override
                    public void onFinishFailure(String message) {
                        showProgress(false);
                        Toast.makeText(OnboardingSignUpActivity.this, message, Toast.LENGTH_LONG).show();
                        // The activity closes after login fails, even though the account was
                        // already created by signup.
                        finish();
                    }

                    @Override
                    public void onFinishSuccess(boolean isNewUser) {
                        // The REST adapter is reset and re-initialized before getUserId is read,
                        // so the ids sent below are taken after the new session is in place.
                        CustomRestAdapter.reset();
                        CustomRestAdapter.initialize(getApplicationContext());

                        Map<String, Object> eventValues = new HashMap<>();
                        eventValues.put("af_content_type", "email");
                        eventValues.put("af_customer_user_id", CustomRestAdapter.getUserId());
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValues);
                        // Registration is logged on every success here, since this path runs only
                        // right after signup.
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);

                        if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                            firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                            firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                        }

                        if (isNewUser) {
                            firebaseUtil.logEvent("onboarding__success_new_user");
                        }

                        firebaseUtil.logEvent("onboarding__signup_success");
                        firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName());
                        // True is passed as isNewUser whatever emailLogin reported, because the
                        // account was just created.
                        OnBoardingManager.fetchConfigAndContinue(
                                OnboardingSignUpActivity.this,
                                remoteConfigManager.getFirebaseRemoteConfig(),
                                true,
                                OnboardingSignUpActivity.this::showProgress
                        );
                    }
                });
            }

            @Override
            public void onFinishFailure(String message) {
                showProgress(false);
                firebaseUtil.logEvent("onboarding__signup_error");

                wifiLog.requestSendLog(
                        OnboardingSignUpActivity.this,
                        email,
                        CustomRestAdapter.getUserId()
                );

                // An empty or null message falls back to the general error string, so the toast
                // never shows blank text.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(OnboardingSignUpActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OnboardingSignUpActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean validatedAccountCreated() {
        // Fields are checked in screen order: name, email presence, email format, password
        // presence, then password length. The first failure sets its error, focuses that field and
        // returns, so later fields keep whatever error they had before.
        if (inputName.getText().toString().isEmpty()) {
            nameLayout.setError(getString(R.string.signup_error_name));
            inputName.requestFocus();
            return false;
        } else nameLayout.setError(null);

        // An empty email returns here without reaching the format check, so an empty field shows
        // the required-field message rather than the invalid one.
        if (inputEmail.getText().toString().isEmpty()) {
            emailLayout.setError(getString(R.string.signup_error_email));
            inputEmail.requestFocus();
            return false;
        }
        if (OnBoardingManager.isInvalidEmail(inputEmail.getText().toString())) {
            emailLayout.setError(getString(R.string.signup_error_email_invalid));
            inputEmail.requestFocus();
            return false;
        } else emailLayout.setError(null);

        if (inputPassword.getText().toString().isEmpty()) {
            passwordLayout.setError(getString(R.string.signup_error_pass));
            inputPassword.requestFocus();
            return false;
        }
        // The length is measured on the trimmed text, the same value that is sent to signup.
        if (inputPassword.getText().toString().trim().length() < 6) {
            // For example, "  abc12  " trims to "abc12", which has length 5, so this error is
            // shown even though the raw text is 9 characters.
            passwordLayout.setError(getString(R.string.signup_error_pass_length));
            inputPassword.requestFocus();
            return false;
        } else passwordLayout.setError(null);

        return true;
    }

    @Override
    public void onBackPressed() {
        // The toolbar's home item is routed here too, so both back paths log this event.
        firebaseUtil.logEvent("onboarding__signup_back");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are matched by request code, and every other code is forwarded to the
        // Facebook CallbackManager. The superclass is then called for all codes.
        if (requestCode == 1001) {
            handleGoogleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not produce an account, and the catch
            // below treats every such case as a cancel.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            OnBoardingManager.googleLogin(account, new OnBoardingCallback() {
                @Override
                public void onFinishSuccess(boolean isNewUser) {
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("af_content_type", "google");
                    eventValues.put("af_customer_user_id", CustomRestAdapter.getUserId());
                    // This mirrors the Facebook success path: af_login always, registration only
                    // for new users, and the Firebase user id only when collection is enabled.
                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValues);

                    if (isNewUser) {
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);
                    }

                    if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                        firebaseUtil.setUserId(CustomRestAdapter.getUserId());
                        firebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                    }

                    if (isNewUser) {
                        firebaseUtil.logEvent("onboarding__success_new_user");
                    }

                    firebaseUtil.logEvent("onboarding__signup_google_success");
                    // This path logs the success event with an empty Bundle, where the other paths
                    // log it by name alone.
                    firebaseUtil.logEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName(), new Bundle());
                    OnBoardingManager.fetchConfigAndContinue(
                            OnboardingSignUpActivity.this,
                            remoteConfigManager.getFirebaseRemoteConfig(),
                            isNewUser,
                            OnboardingSignUpActivity.this::showProgress
                    );
                }

                @Override
                public void onFinishFailure(String message) {
                    showProgress(false);
                    // The account comes from getResult above, which either returns it or throws,
                    // and the null check falls back to an empty email for the log.
                    String email = account != null ? account.getEmail() : "";

                    wifiLog.requestSendLog(
                            OnboardingSignUpActivity.this,
                            email,
                            CustomRestAdapter.getUserId()
                    );

                    firebaseUtil.logEvent("onboarding__signup_google_error");
                    Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast.LENGTH_LONG).show();
                }
            });
        } catch (ApiException e) {
            // Any Google sign-in failure, not only a user cancel, ends here with the cancel event
            // and cancelled-login message.
            showProgress(false);
            firebaseUtil.logEvent("onboarding__signup_google_cancel");
            Toast.makeText(getApplicationContext(), R.string.cancelled_login, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Package-private and final so it can be passed as a method reference to
     * fetchConfigAndContinue; true shows the bar and false removes it from layout.
     */
    final void showProgress(boolean isLoading) {
        singUpProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
