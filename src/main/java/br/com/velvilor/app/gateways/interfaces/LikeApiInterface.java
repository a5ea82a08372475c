/*
 * Single endpoint that likes an offer by id with a bodiless POST and parses a LikeResponse.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.LikeResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LikeApiInterface {
    @POST("/v2/offer/{id}/like")
    Call<LikeResponse> likeOffer(@Path("id") final String id);
}
