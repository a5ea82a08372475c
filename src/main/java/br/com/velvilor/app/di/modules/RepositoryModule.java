/*
 * Dagger module that builds an AuthRepository from the user and auth Retrofit service interfaces.
 * With no scope, each request yields a new repository.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.repository.AuthRepository;

import dagger.Provides;

@dagger.Module
public class RepositoryModule {

    @Provides
    public AuthRepository authRepository(UserApiInterface userApiInterface,
                                         AuthApiInterface authApiInterface) {
        return new AuthRepository(userApiInterface, authApiInterface);
    }
}
