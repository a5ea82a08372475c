/*
 * Exchanges a Google sign-in token for an app session through AuthRepository, showing progress
 * while the request runs. signIn shows the progress indicator, then sends the token with a stored
 * campaign value. On a successful response the callback reloads the REST adapter, logs AppsFlyer
 * and Firebase events, hides progress and tells the view whether an account was created or an
 * existing user logged in; any other outcome hides progress and reports a failed sign-in. onAttach
 * and setContext must run before signIn, because both the call and its callback use the view and
 * the context.
 */
package br.com.velvilor.app.ui.onboarding.presenters.google;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.AuthRepository;
import br.com.velvilor.app.repository.HawkUtil;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GooglePresenter implements IGoogleContract.Presenter {

    private final AuthRepository authRepository;
    private final FirebaseUtil firebaseUtil;
    /**
     * Set by onAttach; signIn uses it at once, so it must be attached before the first call.
     */
    private IGoogleContract.View view;
    /**
     * Set by setContext and read through getAppContext on the success path.
     */
    private Context context;

    public GooglePresenter(AuthRepository authRepository, FirebaseUtil firebaseUtil) {
        this.authRepository = authRepository;
        this.firebaseUtil = firebaseUtil;
    }

    @Override
    public void signIn(String token) {

        // Shown before the request; each of the three outcomes below hides it again before its own
        // view callback.
        view.showProgress();
        // The campaign is read under cookies_utm with organic passed as the fallback and is sent
        // along with the token.
        String campaign = HawkUtil.getString("cookies_utm", "organic");
        authRepository.signInWithGoogle(campaign, token, "1", new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull UserResponse response) {
                if (response.isSuccess()) {

                    // True only for the exact status created; a null or empty status, or any other
                    // value, gives false and leads to the existing-user callback.
                    final boolean registration = StringUtils.isNotEmpty(response.getStatus()) && response.getStatus().equals("created");

                    // Reload runs before getUserId is read, and that id then tags both AppsFlyer
                    // events and the Firebase user.
                    CustomRestAdapter.reload();
                    final String userId = CustomRestAdapter.getUserId();

                    // AppsFlyer tracking login

                    final Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_content_type", "google");
                    // The map is reused for af_complete_registration, so both events carry the
                    // google content type and this user id.
                    eventValue.put("af_customer_user_id", userId);

                    AppsFlyerLib.getInstance().logEvent(getAppContext(), "af_login", eventValue);

                    // Only the Firebase user id and user property depend on this check; the events
                    // before and after it are logged regardless.
                    if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                        getFirebaseUtil().setUserId(userId);
                        getFirebaseUtil().setUserProperty("userId", userId);
                    }

                    // A new user gets four Firebase events, with the new-user event first; an
                    // existing user gets only the last three.
                    if (registration) {
                        getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__success_new_user));
                    }
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__anonymous_google_success));
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__anonymous_success));
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__success));

                    // Progress is hidden after all tracking calls and before the outcome callback,
                    // so the view never sees a result while the indicator is still up.
                    view.hideProgress();

                    if (registration) {

                        // AppsFlyer tracking registration

                        AppsFlyerLib.getInstance().logEvent(getAppContext().getApplicationContext(), "af_complete_registration", eventValue);

                        view.googleNewUserAccountCreatedSuccessfully();
                    } else {
                        view.googleExistingUserLoginSuccessfully();
                    }

                } else {
                    // A response that reports failure is handled like onError: progress is hidden
                    // first, then the failure is reported.
                    view.hideProgress();
                    view.googleFailedSignIn();
                }

            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                // Any error, whatever its throwable, code or message, hides progress and reports
                // the same failure; those details are not passed on.
                view.hideProgress();
                view.googleFailedSignIn();
            }
        });
    }

    /**
     * Dereferences the stored context, so it throws a NullPointerException if setContext was never
     * called.
     */
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public FirebaseUtil getFirebaseUtil() {
        return firebaseUtil;
    }

    @Override
    public void onAttach(IGoogleContract.View view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
