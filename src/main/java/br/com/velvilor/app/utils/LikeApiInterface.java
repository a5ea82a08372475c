/*
 * Retrofit 1 declaration that likes an offer by posting its id as the form field offer_id, with a
 * LikeResponse in the callback.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.LikeResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LikeApiInterface {
    //POST
    @FormUrlEncoded
    @POST("/API/like")
    void likeOffer(@Field("offer_id") String offerId,
                   Callback<LikeResponse> callback);
}
