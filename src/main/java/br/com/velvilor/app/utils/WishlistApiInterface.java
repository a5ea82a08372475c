/*
 * Retrofit 1 declarations for the keyword wish list: listing, adding and removing keywords, each
 * with a WishlistResponse.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.WishlistResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface WishlistApiInterface {

    //GET
    @GET("/API/Keywords/list")
    void getWishlist(Callback<WishlistResponse> callback);

    //POST
    @FormUrlEncoded
    @POST("/API/Keywords/set")
    void addKeyword(@Field("keyword") String keyword,
                         Callback<WishlistResponse> callback);

    /**
     * Posts to the same endpoint as addKeyword but blocks and returns the response directly.
     * WishlistIntentService calls it from its worker thread.
     */
    @FormUrlEncoded
    @POST("/API/Keywords/set")
    WishlistResponse addKeywordSync(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("/API/Keywords/unset")
    void removeKeyword(@Field("id") String id,
                       Callback<WishlistResponse> callback);

}
