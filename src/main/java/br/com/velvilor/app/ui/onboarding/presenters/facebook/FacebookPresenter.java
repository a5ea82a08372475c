/*
 * Exchanges a Facebook sign-in token for an app session through AuthRepository and reports the
 * result. signIn sends the token with a stored campaign value. On a successful response the
 * callback reloads the REST adapter, logs AppsFlyer and Firebase events, and tells the attached
 * view whether an account was created or an existing user logged in; any other outcome reports a
 * failed sign-in. onAttach and setContext must both run before signIn, because the callback uses
 * the view and the context.
 */
package br.com.velvilor.app.ui.onboarding.presenters.facebook;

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

public class FacebookPresenter implements IFacebookContract.Presenter {

    private final AuthRepository authRepository;
    private final FirebaseUtil firebaseUtil;
    /**
     * Set by onAttach and null until then; every callback path dereferences it.
     */
    private IFacebookContract.View view;
    /**
     * Set by setContext; getAppContext dereferences it on the success path, so a missing call
     * fails there.
     */
    private Context context;

    public FacebookPresenter(AuthRepository authRepository, FirebaseUtil firebaseUtil) {
        this.authRepository = authRepository;
        this.firebaseUtil = firebaseUtil;
    }

    @Override
    public void signIn(String token) {
        // The campaign is read from HawkUtil under cookies_utm, with organic passed as the
        // fallback, and is sent with the token on each call.
        final String campaign = HawkUtil.getString("cookies_utm", "organic");
        authRepository.signInWithFacebook(campaign, token, new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull UserResponse response) {

                // A response that arrives but reports failure ends the same way as onError.
                if (response.isSuccess()) {

                    // Reload runs before getUserId is read, and that one id then tags both
                    // AppsFlyer events and the Firebase user.
                    CustomRestAdapter.reload();
                    final String userId = CustomRestAdapter.getUserId();
                    // Only the exact status created counts as a registration; isNotEmpty guards
                    // null, so a null, empty or other status such as updated gives false and takes
                    // the existing-user path.
                    final boolean registration = StringUtils.isNotEmpty(response.getStatus()) && response.getStatus().equals("created");

                    // AppsFlyer tracking login

                    final Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_content_type", "facebook");
                    // The same map is reused for af_complete_registration below, so both events
                    // carry this content type and user id.
                    eventValue.put("af_customer_user_id", userId);

                    AppsFlyerLib.getInstance().logEvent(getAppContext(), "af_login", eventValue);

                    // Only the Firebase user id and user property depend on this check; the
                    // Firebase and AppsFlyer events around it are logged either way.
                    if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                        getFirebaseUtil().setUserId(userId);
                        getFirebaseUtil().setUserProperty("userId", userId);
                    }

                    // A new user gets four Firebase events, with the new-user event first; an
                    // existing user gets only the last three.
                    if (registration) {
                        getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__success_new_user));
                    }
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__anonymous_fb_success));
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__anonymous_success));
                    getFirebaseUtil().logEvent(getAppContext().getString(R.string.event_onboarding__success));

                    if (registration) {

                        // AppsFlyer tracking registration

                        AppsFlyerLib.getInstance().logEvent(getAppContext().getApplicationContext(), "af_complete_registration", eventValue);

                        // Each successful response ends in exactly one view callback, chosen by
                        // the same registration flag used for the events.
                        view.fbNewUserAccountCreatedSuccessfully();
                    } else {
                        view.fbExistingUserLoginSuccessfully();
                    }

                } else {
                    view.fbFailedSignIn();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                // Every error, whatever its throwable, code or message, maps to the single failure
                // callback, and those details are dropped.
                view.fbFailedSignIn();
            }
        });
    }

    /**
     * Returns the application context of the stored context, so it throws a NullPointerException
     * if setContext was never called.
     */
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public FirebaseUtil getFirebaseUtil() {
        return firebaseUtil;
    }

    @Override
    public void onAttach(IFacebookContract.View view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
