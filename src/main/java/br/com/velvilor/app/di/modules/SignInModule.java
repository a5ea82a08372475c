/*
 * Dagger module for the sign-in screen. It builds an EmailSignInPresenter from an AuthRepository
 * and an ISessionManager and exposes it as EmailSignInContract.MvpPresenter.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.repository.AuthRepository;
import br.com.velvilor.app.ui.dagger.signin.EmailSignInContract;
import br.com.velvilor.app.ui.dagger.signin.EmailSignInPresenter;

import dagger.Provides;

@dagger.Module
public class SignInModule {

    @Provides
    public EmailSignInContract.MvpPresenter emailSignInPresenter(AuthRepository authRepository,
                                                                 ISessionManager sessionManager) {
        // Constructs a new presenter each time the binding is requested.
        return new EmailSignInPresenter(authRepository, sessionManager);
    }
}
