/*
 * Works as an OkHttp interceptor that asks the session manager for the token on every call, so a
 * token stored or cleared later applies from the next request on. An empty token sends the request
 * unchanged.
 */
package br.com.velvilor.app.api;

import br.com.velvilor.app.api.session.ISessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session's access token to each request as "Authorization: Bearer <token>".
 */
public class HeaderSettings implements Interceptor {

    private final ISessionManager mSessionManager;

    public HeaderSettings(ISessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = mSessionManager.getAccessToken();
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        if (!token.isEmpty()) {
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + token)
                    .build();
        }
        return chain.proceed(request);
    }
}
