/*
 * Dagger-generated injector for the login activity's presenter field. injectMembers asks the
 * provider for a presenter on each call and hands it to the static setter, which writes the
 * activity's public field directly. The field name in the signature annotation must match the
 * field declared in the activity.
 */
package br.com.velvilor.app.ui.dagger.signin;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class DaggerLoginActivity_MembersInjector implements MembersInjector<DaggerLoginActivity> {
  private final Provider<EmailSignInContract.MvpPresenter> mEmailSignInPresenterProvider;

  public DaggerLoginActivity_MembersInjector(
      Provider<EmailSignInContract.MvpPresenter> mEmailSignInPresenterProvider) {
    this.mEmailSignInPresenterProvider = mEmailSignInPresenterProvider;
  }

  @Override
  public void injectMembers(DaggerLoginActivity instance) {
    // get() is called once per injection. Whether it returns a shared or a new presenter depends
    // on the provider's binding.
    injectEmailSignInPresenter(instance, mEmailSignInPresenterProvider.get());
  }

  @InjectedFieldSignature("br.com.velvilor.app.ui.dagger.signin.DaggerLoginActivity.mEmailSignInPresenter")
  public static void injectEmailSignInPresenter(DaggerLoginActivity instance,
      EmailSignInContract.MvpPresenter mEmailSignInPresenter) {
    instance.mEmailSignInPresenter = mEmailSignInPresenter;
  }
}
