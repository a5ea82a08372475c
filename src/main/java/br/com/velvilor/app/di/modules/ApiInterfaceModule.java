/*
 * Dagger module that turns an ApiClient into Retrofit service proxies for the user and auth
 * interfaces.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;

import dagger.Provides;

@dagger.Module
public class ApiInterfaceModule {

    @Provides
    public UserApiInterface userApiInterface(ApiClient apiClient) {
        // createRetrofit() runs on each binding request, and Retrofit's create builds a proxy
        // implementing the interface.
        return apiClient.createRetrofit().create(UserApiInterface.class);
    }

    @Provides
    public AuthApiInterface authApiInterface(ApiClient apiClient) {
        return apiClient.createRetrofit().create(AuthApiInterface.class);
    }
}
