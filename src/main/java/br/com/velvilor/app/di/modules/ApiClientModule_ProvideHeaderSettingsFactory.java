/*
 * Dagger factory for HeaderSettings. get() fetches an ISessionManager from its provider and hands
 * it to the static provideHeaderSettings, which calls ApiClientModule.headerSettings and rejects a
 * null result. DaggerAppComponent calls the static method directly, passing a new session manager.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.HeaderSettings;
import br.com.velvilor.app.api.session.ISessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ApiClientModule_ProvideHeaderSettingsFactory implements Factory<HeaderSettings> {
  private final ApiClientModule module;

  private final Provider<ISessionManager> managerProvider;

  public ApiClientModule_ProvideHeaderSettingsFactory(ApiClientModule module, Provider<ISessionManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public HeaderSettings get() {
    return provideHeaderSettings(module, managerProvider.get());
  }

  public static HeaderSettings provideHeaderSettings(ApiClientModule module, ISessionManager manager) {
    // A null from the module method fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.headerSettings(manager));
  }
}
