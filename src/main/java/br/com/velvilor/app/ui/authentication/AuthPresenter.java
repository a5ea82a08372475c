/*
 * Runs the authentication flow by choosing among anonymous registration, loading remote config
 * with a stored token, and asking the view to authorize. It also refreshes the token once the
 * stored session is old enough, and turns each outcome into a set of view calls. A persisted
 * session date, shared through the AuthSessionDate and CalculateTimeDiff singletons, marks when
 * the current token was stored. A test flag in AuthTokenMockError can corrupt the token on one
 * successful result.
 */
package br.com.velvilor.app.ui.authentication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.resource.Resource;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.AccessToken;
import br.com.velvilor.app.repository.AuthUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.utils.DateUtil;

/**
 * Holds the attached view, which onAttach can replace. Each callback below calls whichever view is
 * held when it fires.
 */
public class AuthPresenter implements AuthContract.MvpPresenter {
    private AuthContract.MvpView view;
    private final UserRepository userRepository;
    private final AuthSessionDate sessionDate;
    private final CalculateTimeDiff timeDiff;
    private final AuthTokenMockError tokenMockError;

    public AuthPresenter(AuthContract.MvpView view, SecurityPreferences security, AuthUtil preferences, AuthTokenMockError mockError) {
        this.view = view;
        // Both helpers are process-wide singletons, so later presenters reuse the instances built
        // by the first one.
        userRepository = UserRepository.getInstance();
        sessionDate = AuthSessionDate.getInstance(security, DateUtil.getInstance());
        timeDiff = CalculateTimeDiff.getInstance(sessionDate);
        tokenMockError = mockError;

        // Records a session start only for users who do not need anonymous registration.
        // storeSession keeps any date already stored.
        if (!preferences.needsAnonymousUser()) sessionDate.storeSession();
    }

    //Handle success responses
    private void handleAuthSuccess(String token) {
        // Shows the tabs and hides the failure layout before handing over the token, then loads
        // remote config.
        view.showTabLayout();
        view.hideLayoutConnectionFailed();
        view.successAccessToken(token);
        view.loadRemoteConfig();
    }

    //Handle failure responses
    private void handleAuthFailure(int errorCode, String errorMessage) {
        // Mirrors handleAuthSuccess: hides the tabs, shows the failure layout, then reports the
        // code and message.
        view.hideTabLayout();
        view.showLayoutConnectionFailed();
        view.failedFetchAuth(errorCode, errorMessage);
    }

    public void resetAndFetchAccessToken(AuthUtil preferences) {
        // Clears the stored auth state first, so fetchAccessToken sees it afresh and re-evaluates
        // all three branches.
        preferences.reset();
        fetchAccessToken(preferences);
    }

    @Override
    public void fetchAccessToken(AuthUtil preferences) {
        // Checks are ordered. Anonymous registration wins. Otherwise a stored token skips straight
        // to remote config, and with neither, the view must authorize.
        if (preferences.needsAnonymousUser()) fetchAnonymousUser();
        else if (preferences.hasAccessToken()) view.loadRemoteConfig();
        else view.fetchAuthorization();
    }

    @Override
    public void fetchUpdateToken() {
        // Refreshes only when CalculateTimeDiff reports at least seven days since the stored
        // session date. Otherwise it does nothing.
        if (timeDiff.isSessionExpired()) userRepository.refreshAccessToken(new OnFinishedListener<AccessToken>() {
            @Override
            public void onStart() {
                //Implementation not needed
            }

            @Override
            public void onSuccess(@NonNull AccessToken accessToken) {
                view.updateAccessToken(accessToken.getAccessToken());
                // The remove must come first. storeSession writes only when the key is absent, so
                // the date resets to today only after the old one is removed.
                sessionDate.removeSession();
                sessionDate.storeSession();
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, String errorMessage) {
                //Implementation not needed
            }
        });
    }

    @Override
    public void setResult(Resource<AccessToken> result) {
        // Only the SUCCESS and ERROR statuses trigger any view calls. Any other status leaves the
        // view untouched.
        switch (result.getStatus()) {
            case SUCCESS:
                // With the AUTH_EXPIRED test state set, the token in CustomRestAdapter gets a
                // suffix appended and is pushed to the view. The state is then reset to DEFAULT so
                // the corruption happens on one result only.
                if (tokenMockError.isAuthExpired()) {
                    String accessToken = CustomRestAdapter.getInstance().getAccessToken() + "invalidateToken";
                    CustomRestAdapter.getInstance().setAccessToken(accessToken);
                    view.updateAccessToken(CustomRestAdapter.getInstance().getAccessToken());
                    handleAuthSuccess(accessToken);
                    tokenMockError.saveTokenState(AuthTokenEnum.DEFAULT.getId());
                } else {
                    handleAuthSuccess(result.getData().getAccessToken());
                }
                break;

            case ERROR:
                handleAuthFailure(result.getCode(), result.getMessage());
                break;
        }
    }

    @Override
    public void onAttach(AuthContract.MvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void fetchAnonymousUser() {
        // Success and failure mirror handleAuthSuccess and handleAuthFailure. The differences are
        // that no token is passed and failure goes to failedAnonymousUser.
        OnBoardingManager.registerAnonymous(new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(@Nullable boolean hasOffers) {
                view.showTabLayout();
                view.hideLayoutConnectionFailed();
                view.loadRemoteConfig();
            }

            @Override
            public void onFinishFailure(String message) {
                view.hideTabLayout();
                view.showLayoutConnectionFailed();
                view.failedAnonymousUser(message);
            }
        });
    }

    @Override
    public void onSubscribe() {
        //Implementation not needed
    }

}
