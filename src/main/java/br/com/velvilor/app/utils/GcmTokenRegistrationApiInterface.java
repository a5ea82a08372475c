/*
 * Retrofit 1 declarations that set or unset this device's push token on the server. They send
 * hash_code and hash_device as form fields and deliver a DefaultResponse to the callback.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GcmTokenRegistrationApiInterface {

    //POST
    @FormUrlEncoded
    @POST("/API/hash/set")
    void sendToken(@Field("hash_code") String hash_code,
                   @Field("hash_device") String hash_device,
                   Callback<DefaultResponse> callback);

    /**
     * Takes the same two fields as sendToken, posted to the unset path.
     */
    @FormUrlEncoded
    @POST("/API/hash/unset")
    void removeToken(@Field("hash_code") String hash_code,
                     @Field("hash_device") String hash_device,
                     Callback<DefaultResponse> callback);

}
