/*
 * Dagger factory for ApiClient. get() pulls an OkHttpClientUtil, HeaderSettings and
 * AppCookieManager from its three providers and passes them, with the module, to the static
 * provideApiClient. The component also calls that static method directly. It calls
 * ApiClientModule.apiClient and fails if the result is null.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.api.AppCookieManager;
import br.com.velvilor.app.api.HeaderSettings;
import br.com.velvilor.app.api.OkHttpClientUtil;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ApiClientModule_ProvideApiClientFactory implements Factory<ApiClient> {
  private final ApiClientModule module;

  private final Provider<OkHttpClientUtil> utilProvider;

  private final Provider<HeaderSettings> settingsProvider;

  private final Provider<AppCookieManager> managerProvider;

  public ApiClientModule_ProvideApiClientFactory(ApiClientModule module, Provider<OkHttpClientUtil> utilProvider,
      Provider<HeaderSettings> settingsProvider, Provider<AppCookieManager> managerProvider) {
    this.module = module;
    this.utilProvider = utilProvider;
    this.settingsProvider = settingsProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public ApiClient get() {
    // Providers are read in argument order, util first, so the parts are constructed in that order
    // on every get().
    return provideApiClient(module, utilProvider.get(), settingsProvider.get(), managerProvider.get());
  }

  public static ApiClient provideApiClient(ApiClientModule module, OkHttpClientUtil util, HeaderSettings settings,
      AppCookieManager manager) {
    // A null result from the module method raises a NullPointerException here instead of entering
    // the graph.
    return Preconditions.checkNotNullFromProvides(module.apiClient(util, settings, manager));
  }
}
