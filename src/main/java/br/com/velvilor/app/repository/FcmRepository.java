package br.com.velvilor.app.repository;

import android.os.Build;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.GcmTokenRegistrationApiInterface;
import br.com.velvilor.app.models.DefaultResponse;

import retrofit2.Call;

/**
 * Registers the device's push token on the server.
 */
public class FcmRepository {

    private static final FcmRepository INSTANCE = new FcmRepository();

    private FcmRepository() {
    }

    public static FcmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The registration call for the token (device = model name, platform "android"); the caller
     * runs it.
     */
    public Call<DefaultResponse> updateToken(String token) {
        return CustomRestAdapter.getRetrofit().create(GcmTokenRegistrationApiInterface.class)
                .sendToken(token, Build.MODEL, "android");
    }
}
