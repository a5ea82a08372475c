/*
 * Validates the email and password, asks the auth repository to sign in, and maps each outcome to
 * one view callback. The view is stored by onAttach and read both in singIn and in the
 * asynchronous callbacks, so onAttach must run before singIn.
 */
package br.com.velvilor.app.ui.dagger.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.AuthRepository;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EmailSignInPresenter implements EmailSignInContract.MvpPresenter {

    private EmailSignInContract.MvpView view;
    private final AuthRepository authRepository;
    private final ISessionManager sessionManager;

    @Inject
    public EmailSignInPresenter(AuthRepository authRepository, ISessionManager sessionManager) {
        this.authRepository = authRepository;
        this.sessionManager = sessionManager;
    }

    @Override
    public void singIn(String email, String password) {
        // StringUtils.isEmpty is true for null or "" but not for "  ". The screen trims its input
        // first. Email is checked first, so when both fields are empty only emailIsEmpty fires.
        if (StringUtils.isEmpty(email)) {
            view.emailIsEmpty();
            return;
        }

        if (StringUtils.isEmpty(password)) {
            view.passwordIsEmpty();
            return;
        }

        authRepository.signIn(email, password, true, new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable trowable, int code, String message) {
                // The view always gets the fixed text "Connection failure", whatever the code or
                // message. The throwable and message are sent only to the log.
                view.failedSigIn("Connection failure");
                UtilServiceLog.logError(EmailSignInPresenter.class.getSimpleName(), trowable, message);
            }

            @Override
            public void onSuccess(@NonNull UserResponse response) {
                // A delivered response can still report a failed login. In that case the server's
                // message is passed to the view instead of a user id.
                if (!response.isSuccess()) {
                    view.failedSigIn(response.getMessage());
                    return;
                }

                // The id shown on success comes from the session manager, not from the response
                // body.
                String userId = sessionManager.getAuthUserId();
                view.successSigIn(userId);
            }
        });
    }

    @Override
    public void onAttach(EmailSignInContract.MvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void onSubscribe() {

    }
}
