/*
 * Pairs the login screen's result callbacks with a single sign-in entry point. The presenter
 * reports every outcome back through the view callbacks.
 */
package br.com.velvilor.app.ui.dagger.signin;

import br.com.velvilor.app.mvp.BaseContract;

public interface EmailSignInContract {

    interface MvpView extends BaseContract.MvpView {
        void emailIsEmpty();
        void passwordIsEmpty();
        void successSigIn(String userId);
        void failedSigIn(String reason);
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView>{

        void singIn(String email, String password);
    }

}
