/*
 * Registers and removes this device's push token on the server, keyed by token and device id.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.DefaultResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GcmTokenRegistrationApiInterface {

    @FormUrlEncoded
    @POST("/v2/hash")
    public Call<DefaultResponse> sendToken(@Field("hash_code") String registrationToken,
                                           @Field("hash_device") String deviceId,
                                           @Field("hash_platform") String platformId);

    /**
     * Uses query parameters because Retrofit only allows form fields on methods with a request
     * body, which DELETE lacks by default.
     */
    @DELETE("/v2/hash/unset")
    public Call<DefaultResponse> removeToken(@Query("hash_code") String registrationToken,
                                             @Query("hash_device") String deviceId);
}
