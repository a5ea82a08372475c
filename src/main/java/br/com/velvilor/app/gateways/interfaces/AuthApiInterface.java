/*
 * Declares a Retrofit endpoint that posts a device id and a secret as form fields and parses the
 * reply as an AuthResponse.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.AuthResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApiInterface {

    @FormUrlEncoded
    @POST("/v2/auth/hash/")
    Call<AuthResponse> register(@Field("device") String deviceId,
                                @Field("secret") final String secret);
}
