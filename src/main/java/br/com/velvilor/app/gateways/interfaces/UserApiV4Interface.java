/*
 * Declares one v4 call that fetches user campaign data by slug, with the reply typed only as
 * Object.
 */
package br.com.velvilor.app.gateways.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UserApiV4Interface {
    @GET("/v4/user-campaigns/{slug}")
    Call<Object> getUserRegisteredCampaign(@Path("slug") String slug);
}
