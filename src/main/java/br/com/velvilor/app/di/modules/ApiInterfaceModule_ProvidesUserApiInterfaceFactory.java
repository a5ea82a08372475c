/*
 * Dagger factory for UserApiInterface. get() takes an ApiClient from its provider and passes it to
 * the static providesUserApiInterface, which asks ApiInterfaceModule for the Retrofit proxy and
 * rejects null. DaggerAppComponent calls the static method with a newly built ApiClient.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ApiInterfaceModule_ProvidesUserApiInterfaceFactory implements Factory<UserApiInterface> {
  private final ApiInterfaceModule module;

  private final Provider<ApiClient> clientProvider;

  public ApiInterfaceModule_ProvidesUserApiInterfaceFactory(ApiInterfaceModule module, Provider<ApiClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public UserApiInterface get() {
    // The provider is consulted on every get(); nothing is cached here.
    return providesUserApiInterface(module, clientProvider.get());
  }

  public static UserApiInterface providesUserApiInterface(ApiInterfaceModule module, ApiClient client) {
    return Preconditions.checkNotNullFromProvides(module.userApiInterface(client));
  }
}
