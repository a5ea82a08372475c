/*
 * Declares calls that list, add, edit and remove wishlist keywords and undo a removal, plus coupon
 * wishlist entries and their stores. Adds are form POSTs, removals are DELETEs by item id, and
 * edits send a map as the body.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.WishlistCouponResponse;
import br.com.velvilor.app.models.WishlistCouponStoresResponse;
import br.com.velvilor.app.models.WishlistResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface WishlistApiInterface {

    @GET("/v2/CouponWishlist/stores")
    Call<WishlistCouponStoresResponse> getWishlistCouponStores();

    @GET("/v2/CouponWishlist")
    Call<WishlistCouponResponse> getWishlistCoupon();

    @GET("/v2/wishlist")
    Call<WishlistResponse> getWishlist();

    @POST("/v2/wishlist/{id}/undo")
    Call<BaseResponse> undoRemoveKeyword(@Path("id") String itemId);

    /**
     * check_generic is a primitive boolean, so it is always sent; keyword_therm is dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("/v2/wishlist")
    Call<CountResponse> addKeyword(
            @Field("keyword_therm") String keywords,
            @Field("check_generic") boolean checkGeneric
    );

    /**
     * The three coupon fields go in one form body, and null ones are left out.
     */
    @FormUrlEncoded
    @POST("/v2/CouponWishlist")
    Call<CountResponse> addCouponKeyword(
            @Field("keyword_display") String keywordDisplay,
            @Field("store_id") String storeId,
            @Field("category_id") String categoryId
    );

    @DELETE("/v2/wishlist/{id}")
    Call<WishlistResponse> removeKeyword(
            @Path("id") String itemId
    );

    @DELETE("/v2/CouponWishlist/{id}")
    Call<WishlistResponse> removeCouponKeyword(
            @Path("id") String itemId
    );

    /**
     * The converter on the Retrofit instance serializes the map as the PUT body, so its keys
     * become the field names sent.
     */
    @PUT("/v2/wishlist/{id}")
    Call<CountResponse> editKeyword(
            @Path("id") String itemId,
            @Body HashMap<String, Object> params
    );

}
