/*
 * Dagger factory for AuthRepository. get() reads a UserApiInterface and an AuthApiInterface from
 * two providers and hands them to the static provideAuthRepository. That method calls
 * RepositoryModule.authRepository and rejects a null result. DaggerAppComponent uses the static
 * method directly, supplying service proxies it builds on each call.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.repository.AuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class RepositoryModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final RepositoryModule module;

  private final Provider<UserApiInterface> uaiProvider;

  private final Provider<AuthApiInterface> aaiProvider;

  public RepositoryModule_ProvideAuthRepositoryFactory(RepositoryModule module, Provider<UserApiInterface> uaiProvider,
      Provider<AuthApiInterface> aaiProvider) {
    this.module = module;
    this.uaiProvider = uaiProvider;
    this.aaiProvider = aaiProvider;
  }

  @Override
  public AuthRepository get() {
    // The UserApiInterface is obtained before the AuthApiInterface, matching the module method's
    // parameter order; both are fetched again on every get().
    return provideAuthRepository(module, uaiProvider.get(), aaiProvider.get());
  }

  public static AuthRepository provideAuthRepository(RepositoryModule module, UserApiInterface uai, AuthApiInterface aai) {
    return Preconditions.checkNotNullFromProvides(module.authRepository(uai, aai));
  }
}
