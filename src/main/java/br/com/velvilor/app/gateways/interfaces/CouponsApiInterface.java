/*
 * Retrofit endpoints for listing, following, adding and searching coupons and their stores. Every
 * read returns ListCouponResponse, whether it lists coupons, stores or one coupon, so callers take
 * the relevant fields from that shared type.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.PostContentResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CouponsApiInterface {

    /**
     * The page is sent as a string query value, and a null page is omitted from the URL.
     */
    @GET("/v2/coupon")
    Call<ListCouponResponse> getFrom(@Query("page") final String page);

    @GET("/v2/coupon/following/")
    Call<ListCouponResponse> getFromFollowing(@Query("page") final String page);

    /**
     * Follow is a POST and unfollow is a DELETE on a sibling path, and both answer with
     * BaseResponse.
     */
    @POST("/v2/coupon/{id}/follow")
    Call<BaseResponse> followCoupon(@Path("id") final String couponId);

    @DELETE("/v2/coupon/{id}/unfollow")
    Call<BaseResponse> unfollowCoupon(@Path("id") final String couponId);

    /**
     * Sends five form fields to the same path that getFrom reads, and a null field is dropped from
     * the body.
     */
    @FormUrlEncoded
    @POST("/v2/coupon")
    Call<PostContentResponse> addCoupon(@Field("coupon_code") final String couponCode,
                                        @Field("coupon_title") final String couponTitle,
                                        @Field("coupon_url") final String couponUrl,
                                        @Field("store_id") final String storeId,
                                        @Field("coupon_instructions")final String couponInstructions);

    @GET("/v2/coupon/stores")
    Call<ListCouponResponse> getStores();

    @GET("/v2/coupon/{id}")
    Call<ListCouponResponse> getCoupon(@Path("id") final String couponId);

    @GET("/v2/coupon/store/{id}")
    Call<ListCouponResponse> getCouponStore(@Path("id") final String storeId);

    @GET("/v2/profile/{id}/coupons")
    Call<ListCouponResponse> getUserCoupons(@Path("id") final String userId);

    /**
     * Search names its page parameter p, not page as getFrom does, and lives under /v2/seek.
     */
    @GET("/v2/seek/cupons")
    Call<ListCouponResponse> search(@Query("query") final String query,
                                    @Query("sort") final String sort,
                                    @Query("p") final int page);
}
