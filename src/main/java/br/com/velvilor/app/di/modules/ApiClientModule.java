/*
 * Dagger module that builds the HTTP layer: an OkHttpClientUtil, plus HeaderSettings and
 * AppCookieManager, each made from an ISessionManager. It combines the three into an ApiClient.
 * None of the methods is scoped, so each request constructs new objects.
 */
package br.com.velvilor.app.di.modules;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.api.AppCookieManager;
import br.com.velvilor.app.api.HeaderSettings;
import br.com.velvilor.app.api.OkHttpClientUtil;
import br.com.velvilor.app.api.session.ISessionManager;

import dagger.Provides;

@dagger.Module
public class ApiClientModule {

    @Provides
    public OkHttpClientUtil okHttpClientUtil() {
        return new OkHttpClientUtil();
    }

    @Provides
    public HeaderSettings headerSettings(ISessionManager sessionManager) {
        return new HeaderSettings(sessionManager);
    }

    @Provides
    public AppCookieManager appCookieManager(ISessionManager sessionManager) {
        return new AppCookieManager(sessionManager);
    }

    @Provides
    public ApiClient apiClient(OkHttpClientUtil okHttpClientUtil,
                               HeaderSettings headerSettings,
                               AppCookieManager appCookieManager) {

        return new ApiClient(okHttpClientUtil, headerSettings, appCookieManager);
    }
}
