package br.com.velvilor.app.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttp clients of the API: 30 s timeouts, and a note of the last request made (method,
 * URL and HTTP code) for the failure logs.
 */
public class OkHttpClientUtil {

    private static volatile String sLastRequestInfo = "";

    public OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    sLastRequestInfo = request.method() + " " + request.url();
                    Response response = chain.proceed(request);
                    sLastRequestInfo = request.method() + " " + request.url() + " " + response.code();
                    return response;
                });
    }

    /**
     * "METHOD url code" of the last request; the code is missing when it got no answer.
     */
    public static String getLastRequestInfo() {
        return sLastRequestInfo;
    }
}
