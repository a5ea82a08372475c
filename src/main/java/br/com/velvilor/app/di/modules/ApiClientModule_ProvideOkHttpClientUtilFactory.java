/*
 * Dagger factory for OkHttpClientUtil with no dependencies. get() and the static
 * provideOkHttpClientUtil both call ApiClientModule.okHttpClientUtil, so every call yields a new
 * object.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.OkHttpClientUtil;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ApiClientModule_ProvideOkHttpClientUtilFactory implements Factory<OkHttpClientUtil> {
  private final ApiClientModule module;

  public ApiClientModule_ProvideOkHttpClientUtilFactory(ApiClientModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClientUtil get() {
    return provideOkHttpClientUtil(module);
  }

  public static OkHttpClientUtil provideOkHttpClientUtil(ApiClientModule module) {
    // A null from the module method is rejected with an exception.
    return Preconditions.checkNotNullFromProvides(module.okHttpClientUtil());
  }
}
