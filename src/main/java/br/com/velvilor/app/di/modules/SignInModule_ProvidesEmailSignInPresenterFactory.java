/*
 * Dagger factory for the sign-in MvpPresenter. get() reads an AuthRepository and an
 * ISessionManager from its providers and passes them to the static providesEmailSignInPresenter,
 * which calls SignInModule.emailSignInPresenter and rejects null. The sign-in subcomponent calls
 * the static method directly, with a new repository and a new session manager from the parent
 * component.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.repository.AuthRepository;
import br.com.velvilor.app.ui.dagger.signin.EmailSignInContract;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SignInModule_ProvidesEmailSignInPresenterFactory implements Factory<EmailSignInContract.MvpPresenter> {
  private final SignInModule module;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<ISessionManager> managerProvider;

  public SignInModule_ProvidesEmailSignInPresenterFactory(SignInModule module, Provider<AuthRepository> repositoryProvider,
      Provider<ISessionManager> managerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public EmailSignInContract.MvpPresenter get() {
    // The repository is fetched first, then the session manager; both provider calls run in that
    // order on every get().
    return providesEmailSignInPresenter(module, repositoryProvider.get(), managerProvider.get());
  }

  public static EmailSignInContract.MvpPresenter providesEmailSignInPresenter(SignInModule module, AuthRepository repository,
      ISessionManager manager) {
    return Preconditions.checkNotNullFromProvides(module.emailSignInPresenter(repository, manager));
  }
}
