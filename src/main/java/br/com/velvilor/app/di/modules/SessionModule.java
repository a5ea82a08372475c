/*
 * Dagger module binding ISessionManager to a new SessionManager on every request, since the method
 * has no scope.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.api.session.SessionManager;

import dagger.Provides;

@dagger.Module
public class SessionModule {

    @Provides
    public ISessionManager sessionManager() {
        return new SessionManager();
    }
}
