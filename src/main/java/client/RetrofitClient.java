package client;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Separate Retrofit client for the network-failure log ping ({@code logs.WifiLogService}). It is
 * pointed at the same server as the app's own client: the system property
 * {@code velvilor.api.url}, with the site's address as the default.
 */
public final class RetrofitClient {

    private static final String BASE_URL_PROPERTY = "velvilor.api.url";
    private static final String DEFAULT_BASE_URL = "https://www.deals.example/";

    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
