/*
 * Groups the onboarding network calls as static methods: sign-up, email and social logins,
 * anonymous registration, password recovery, subject subscriptions and city lists. Each enqueues a
 * Retrofit call through ApiResource and reacts in an OnFinishedListener. Results reach the caller
 * through an OnBoardingCallback, EventBus events, toasts or a direct switch to another activity.
 * Shared state lives in HawkUtil under the keys "cookies_utm", "auth_uuid" and "auth_secret", plus
 * the auth token and user id. Successful social logins and anonymous sign-ins also reset or mark
 * CustomRestAdapter as authenticated.
 */
package br.com.velvilor.app.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.ForgotPasswordEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.SubjectListEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.OnBoardingApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.AuthResponse;
import br.com.velvilor.app.models.CitiesResponse;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.Place;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.SubjectResponse;
import br.com.velvilor.app.models.TooltipTabEmAltaNewUser;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.city.CityListAdapter;
import br.com.velvilor.app.ui.onboarding.wishlist.WishlistOnBoardingActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.EventBusUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class OnBoardingManager {
    /**
     * The three API proxies are created once, when the class loads, from CustomRestAdapter's
     * Retrofit instance.
     */
    private static final UserApiInterface userApi = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    private static final OnBoardingApiInterface onBoardingApi = CustomRestAdapter.getRetrofit().create(OnBoardingApiInterface.class);
    private static final AuthApiInterface authApi = CustomRestAdapter.getRetrofit().create(AuthApiInterface.class);

    public static void signup(Activity activity, String email, String password, String name, OnBoardingCallback callback) {
        // Sends the stored UTM value, falling back to "organic" when none is saved.
        ApiResource.enqueue(userApi.commonSignup(HawkUtil.getOrDefault("cookies_utm", "organic"), email, password, name), new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                callback.onFinishFailure(activity.getString(R.string.general_error));
            }

            @Override
            public void onSuccess(@NonNull UserResponse ret) {
                // A null body goes to the generic error message, just as a transport error does.
                if (ret == null) {
                    callback.onFinishFailure(activity.getString(R.string.general_error));
                } else if (ret.isSuccess()) {
                    // The "sign_up" event is logged only on this success branch.
                    Bundle params = new Bundle();
                    params.putString("origin", "email");
                    FirebaseUtil firebaseUtil = new FirebaseUtil(activity);
                    firebaseUtil.logEvent("sign_up", params);

                    callback.onFinishSuccess(false);
                } else {
                    // The server's message is passed to the caller when present. Otherwise the
                    // generic error string is used.
                    String error = StringUtils.isEmpty(ret.getMessage())
                            ? activity.getString(R.string.general_error) : ret.getMessage();
                    callback.onFinishFailure(error);
                }
            }
        });
    }

    /**
     * Reports entirely through EventBus and toasts, with no callback. Success tracks two events
     * and posts a ForgotPasswordEvent.
     */
    public static void recoverPassword(Activity activity, String email) {
        FirebaseUtil firebaseUtil = new FirebaseUtil(activity);
        // Tells listeners to show loading before the request starts; every answer posts "finish".
        EventBusUtil.getInstance().post(new LoadingEvent("start"));

        ApiResource.enqueue(userApi.recoverPass(email), new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(@NonNull UserResponse ret) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if (ret.isSuccess()) {
                    firebaseUtil.trackEvent("onboarding__password_recovered_form");
                    firebaseUtil.trackEvent("onboarding__success");
                    EventBusUtil.getInstance().post(new ForgotPasswordEvent(null));
                } else {
                    // The server answers "no_user" for an unknown email, and that gets its own
                    // toast. Any other failure message shows the generic error.
                    if ("no_user".equals(ret.getMessage())) {
                        Toast.makeText(activity, activity.getString(R.string.user_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts a loading start first. Both the error and success paths post "finish", so the loading
     * indicator is cleared either way.
     */
    public static void loginWithFacebook(String accessToken, OnBoardingCallback callback) {
        EventBusUtil.getInstance().post(new LoadingEvent("start"));
        ApiResource.enqueue(userApi.facebookLogin(HawkUtil.getOrDefault("cookies_utm", "organic"), accessToken), new OnFinishedListener<UserResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                callback.onFinishFailure("");
            }

            @Override
            public void onSuccess(@NonNull UserResponse ret) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if (ret != null && ret.isSuccess()) {
                    // The adapter is reset after a successful login, so later requests are made
                    // through a fresh instance.
                    CustomRestAdapter.reset();
                    // Passes true only when the status is exactly "created". An empty, null or any
                    // other status gives false.
                    callback.onFinishSuccess(StringUtils.isNotEmpty(ret.getStatus()) && ret.getStatus().equals("created"));
                } else {
                    callback.onFinishFailure("");
                }
            }
        });
    }

    /**
     * hasSubscription is a Boolean that is unboxed here, so it must not be null. true registers
     * the tag and false unregisters it.
     */
    public static void updateSubjectSubscription(Boolean hasSubscription, String tag, OnBoardingCallback callback) {
        if (hasSubscription) {
            ApiResource.enqueue(onBoardingApi.registerSubject(tag), new OnFinishedListener<DefaultResponse>() {
                @Override
                public void onStart() {
                    callback.onFinishFailure("");
                }

                @Override
                public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                    callback.onFinishFailure("");
                }

                @Override
                public void onSuccess(@NonNull DefaultResponse ret) {
                    callback.onFinishSuccess(false);
                }
            });
        } else {
            ApiResource.enqueue(onBoardingApi.unregisterSubject(tag), new OnFinishedListener<DefaultResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                    callback.onFinishFailure("");
                }

                @Override
                public void onSuccess(@NonNull DefaultResponse ret) {
                    callback.onFinishSuccess(false);
                }
            });
        }
    }

    /**
     * Returns true for the bad case: null, empty, or text not matching Android's EMAIL_ADDRESS
     * pattern.
     */
    public static boolean isInvalidEmail(CharSequence target) {
        return TextUtils.isEmpty(target) || !android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * With finishThisActivity false, it skips the remote-config fetch and goes straight to
     * MainActivity. With true, it fetches and activates the config, then goes to the wishlist
     * onboarding. progressBar may be null.
     */
    public static void fetchConfigAndContinue(Activity activity, FirebaseRemoteConfig firebaseRemoteConfig,
                                              boolean finishThisActivity, ProgressBar progressBar) {
        if (!finishThisActivity) {
            if (progressBar != null) {
                progressBar.showProgress(false);
            }
            Intent emLiveIntent = new Intent(activity, MainActivity.class);
            ActivityUtil.startActivityNewTaskAndFinish(activity, emLiveIntent);
        } else {
            // Listeners registered with an activity are tied to that activity's lifecycle by the
            // Play services Task API.
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, task -> {
                        if (progressBar != null) {
                            progressBar.showProgress(false);
                        }

                        // The new-user tooltip flag is set on every completion, whether or not the
                        // fetch succeeded.
                        TooltipTabEmAltaNewUser.getInstance(activity).setShouldShow(true);

                        // A failed task also reaches the failure listener below, which opens the
                        // wishlist. Returning here means that screen is started only once.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        Intent wishlist = new Intent(activity, WishlistOnBoardingActivity.class);
                        ActivityUtil.startActivityNewTaskAndFinish(activity, wishlist);
                    })
                    .addOnFailureListener(activity, e -> {
                        Intent wishlist = new Intent(activity, WishlistOnBoardingActivity.class);
                        ActivityUtil.startActivityNewTaskAndFinish(activity, wishlist);
                    });
        }
    }

    public static void googleLogin(GoogleSignInAccount acct, OnBoardingCallback callback) {
        // A null account returns without calling the callback, so the caller gets no answer at
        // all.
        if (acct == null) {
            return;
        }

        // Sends the account's ID token, the stored UTM value or "organic", and "1".
        ApiResource.enqueue(userApi.googleSignup(HawkUtil.getOrDefault("cookies_utm", "organic"), acct.getIdToken(), "1"), new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                callback.onFinishFailure("");
            }

            @Override
            public void onSuccess(@NonNull UserResponse ret) {
                if (ret.isSuccess()) {
                    CustomRestAdapter.reset();
                    callback.onFinishSuccess(StringUtils.isNotEmpty(ret.getStatus()) && ret.getStatus().equals("created"));
                } else {
                    callback.onFinishFailure("");
                }
            }
        });
    }

    public static void skipLogin(Activity activity, FirebaseUtil firebaseUtil) {
        final String uuid;

        // Reuses the device UUID saved by an earlier run. Otherwise it creates one and stores it
        // before the request is sent.
        if (HawkUtil.get("auth_uuid") != null) {
            uuid = (String) HawkUtil.get("auth_uuid");
        } else {
            uuid = java.util.UUID.randomUUID().toString();
            HawkUtil.put("auth_uuid", uuid);
        }

        HawkUtil.put("auth_uuid", uuid);

        // Registers this device by model name and UUID.
        ApiResource.enqueue(authApi.register(Build.MODEL, uuid), new OnFinishedListener<AuthResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                // Uses the application context for the toast, and stays on the current screen.
                Toast.makeText(activity.getApplicationContext(), R.string.general_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(@NonNull AuthResponse ret) {
                Bundle params = new Bundle();
                params.putString("sign_up_method", "bypass");

                firebaseUtil.setUserProperty("auth_method", "bypass");
                firebaseUtil.logEvent("sign_up", params);

                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("af_content_type", "skip_login");
                eventValues.put("af_customer_user_id", ret.getUserId());
                // Reports the login to AppsFlyer with the user id returned by the server.
                AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventValues);

                // The Firebase user id and the "userId" property are set only while analytics
                // collection is allowed. The events above are logged regardless.
                if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                    firebaseUtil.setUserId(ret.getUserId());
                    firebaseUtil.setUserProperty("userId", ret.getUserId());
                }

                firebaseUtil.trackEvent("onboarding__login_skip_success");
                firebaseUtil.trackEvent(AnalyticsEventsEnum.ONBOARDING_SUCCESS.getName());

                HawkUtil.setAuthToken(ret.getToken());
                HawkUtil.setUserId(ret.getUserId());
                // The device UUID is also used as the auth secret
                HawkUtil.put("auth_secret", uuid);
                // The token and user id are saved before the client is marked authenticated and
                // MainActivity replaces the current task.
                CustomRestAdapter.getInstance().setAuthenticated(true);

                Intent intent = new Intent(activity, MainActivity.class);
                ActivityUtil.startActivityNewTaskAndFinish(activity, intent);
            }
        });
    }

    /**
     * Stores the same credentials as skipLogin, but without analytics or navigation. The caller
     * learns the result through the callback.
     */
    public static void registerAnonymous(OnBoardingCallback callback) {
        final String uuid;

        if (HawkUtil.get("auth_uuid") != null) {
            uuid = (String) HawkUtil.get("auth_uuid");
        } else {
            // Unlike skipLogin, a new UUID is saved only on success. After a failed request, the
            // next call generates a different UUID.
            uuid = java.util.UUID.randomUUID().toString();
        }
        ApiResource.enqueue(authApi.register(Build.MODEL, uuid), new OnFinishedListener<AuthResponse>() {
            @Override
            public void onStart() {
                callback.onFailure();
            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                callback.onFinishFailure("");
            }

            @Override
            public void onSuccess(@NonNull AuthResponse ret) {
                HawkUtil.put("auth_uuid", uuid);
                HawkUtil.put("auth_secret", uuid);
                HawkUtil.setAuthToken(ret.getToken());
                HawkUtil.setUserId(ret.getUserId());
                CustomRestAdapter.getInstance().setAuthenticated(true);
                callback.onFinishSuccess(false);
            }
        });
    }

    /**
     * Errors are ignored and leave the adapter unchanged. On success, the places are replaced and
     * the list is redrawn.
     */
    public static void loadCities(String state, CityListAdapter adapter) {
        ApiResource.enqueue(onBoardingApi.getCities(state), new OnFinishedListener<CitiesResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {

            }

            @Override
            public void onSuccess(@NonNull CitiesResponse ret) {

                adapter.setPlaces(ret.getCities());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static void loadSubjects() {
        ApiResource.enqueue(onBoardingApi.getSubjects(), new OnFinishedListener<SubjectResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {

            }

            @Override
            public void onSuccess(@NonNull SubjectResponse ret) {
                // Delivers the subject list only as a SubjectListEvent, so nothing happens without
                // a subscriber. Errors are ignored.
                EventBusUtil.getInstance().post(new SubjectListEvent(ret.getSubjects()));
            }
        });
    }

    public static void emailLogin(String email, String password, OnBoardingCallback callback) {
        // true is passed as the third login argument.
        ApiResource.enqueue(userApi.commonLogin(email, password, true), new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
                callback.onFailure();
            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                UtilServiceLog.logError(OnBoardingManager.class.getSimpleName(), e, errorResponse);
                callback.onFailure();
            }

            @Override
            public void onSuccess(@NonNull UserResponse ret) {
                if (!ret.isSuccess()) {
                    // Passes the server's message as is, with no generic fallback like the one
                    // signup uses.
                    callback.onFinishFailure(ret.getMessage());
                    return;
                }
                callback.onFinishSuccess(false);
            }
        });
    }

    public static void saveCity(Place item, OnBoardingCallback callback) {
        ApiResource.enqueue(onBoardingApi.postCity(item.getName(), item.getState()), new OnFinishedListener<StringArrayResponse>() {
            @Override
            public void onStart() {
                callback.onFinishFailure("");
            }

            @Override
            public void onError(@Nullable Throwable e, int statusCode, String errorResponse) {
                callback.onFinishFailure("");
            }

            @Override
            public void onSuccess(@NonNull StringArrayResponse ret) {
                // Success means the response's error list is empty. Any listed error is reported
                // with an empty message.
                if (ret.getErrors().isEmpty()) {
                    callback.onFinishSuccess(false);
                } else {
                    callback.onFinishFailure("");
                }
            }
        });
    }

    /**
     * A nested interface, not the Android widget. Callers supply it to show or hide their own
     * loading view.
     */
    public interface ProgressBar {
        void showProgress(boolean show);
    }
}
