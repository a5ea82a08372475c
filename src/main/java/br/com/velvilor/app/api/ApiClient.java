package br.com.velvilor.app.api;

import android.os.Handler;
import android.os.Looper;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.resource.LiveDataCallAdapterFactory;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the API: base URL from CustomRestAdapter.getBaseUrl(), Gson with
 * snake_case names for fields without @SerializedName, the session's token and cookies on every
 * request, LiveData<ApiResponse<T>> return types, and callbacks on the main thread.
 */
public class ApiClient {

    private final OkHttpClientUtil mOkHttpClientUtil;
    private final HeaderSettings mHeaderSettings;
    private final AppCookieManager mCookieManager;

    public ApiClient(OkHttpClientUtil okHttpClientUtil, HeaderSettings headerSettings, AppCookieManager cookieManager) {
        mOkHttpClientUtil = okHttpClientUtil;
        mHeaderSettings = headerSettings;
        mCookieManager = cookieManager;
    }

    public Retrofit createRetrofit() {
        OkHttpClient client = mOkHttpClientUtil.newBuilder()
                .addInterceptor(mHeaderSettings)
                .cookieJar(mCookieManager)
                .build();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(CustomRestAdapter.getBaseUrl())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
