/*
 * Dagger factory for ISessionManager. get() and the static provideStorageManager both call
 * SessionModule.sessionManager and reject a null result. The component calls the static method
 * from several places and gets a separate SessionManager each time.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.session.ISessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SessionModule_ProvideStorageManagerFactory implements Factory<ISessionManager> {
  private final SessionModule module;

  public SessionModule_ProvideStorageManagerFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public ISessionManager get() {
    return provideStorageManager(module);
  }

  public static ISessionManager provideStorageManager(SessionModule module) {
    return Preconditions.checkNotNullFromProvides(module.sessionManager());
  }
}
