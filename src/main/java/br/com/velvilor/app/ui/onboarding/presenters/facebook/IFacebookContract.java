/*
 * Contract between the Facebook sign-in screen and its presenter: the view attaches itself and
 * supplies a context, calls signIn, then receives one outcome callback.
 */
package br.com.velvilor.app.ui.onboarding.presenters.facebook;

import android.content.Context;

public interface IFacebookContract {

    interface Presenter {
        void onAttach(View view);

        void signIn(String token);

        void setContext(Context context);
    }

    interface View {

        void fbExistingUserLoginSuccessfully();

        void fbNewUserAccountCreatedSuccessfully();

        void fbFailedSignIn();

        void showProgress();

        void hideProgress();
    }
}
