/*
 * Contract between the Google sign-in screen and its presenter: the presenter wraps the request in
 * showProgress and hideProgress and ends it with one of three outcome callbacks.
 */
package br.com.velvilor.app.ui.onboarding.presenters.google;

import android.content.Context;

public interface IGoogleContract {

    interface Presenter {
        void onAttach(View view);

        void signIn(String token);

        void setContext(Context context);
    }

    interface View {

        void googleExistingUserLoginSuccessfully();

        void googleNewUserAccountCreatedSuccessfully();

        void googleFailedSignIn();

        void showProgress();

        void hideProgress();
    }
}
