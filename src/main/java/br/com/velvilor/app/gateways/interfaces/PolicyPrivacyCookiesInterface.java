/*
 * Declares two POST calls that read and save consent preferences. Their paths have no leading
 * slash, so Retrofit resolves them relative to the base URL's path instead of the host root.
 * savePreferences sends its string map as the serialized body.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CookiesResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PolicyPrivacyCookiesInterface {

    @POST("v2/consent/get")
    Call<CookiesResponse> getPreferences();

    @POST("v2/consent/send")
    Call<BaseResponse> savePreferences(@Body HashMap<String,String> jsonObject);
}
