/*
 * Declares calls to add, remove and list an offer's ratings, with the offer id filling the path in
 * each.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.models.ratings.RatingResponse;
import br.com.velvilor.app.models.ratings.RatingType;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RatingsApiInterface {

    /**
     * The RatingType is serialized as the request body, while removeRating sends a bodyless DELETE
     * to the same path.
     */
    @POST("/v3/offers/{id}/ratings")
    Call<RatingResponse> postRating(@Path("id") String offerId, @Body RatingType rating);

    @DELETE("/v3/offers/{id}/ratings")
    Call<RatingResponse> removeRating(@Path("id") String offerId);

    /**
     * limit=10 is fixed in the template. fetchFilterOfferRatings appends filter and after to it
     * and drops either one when null, so id "5" with filter set and after null gives
     * /v3/offers/5/ratings?limit=10&filter=... with no after.
     */
    @GET("/v3/offers/{id}/ratings?limit=10")
    Call<OfferRatingResponse> fetchAllOfferRatings(@Path("id") String id);

    @GET("/v3/offers/{id}/ratings?limit=10")
    Call<OfferRatingResponse> fetchFilterOfferRatings(
            @Path("id") String id,
            @Query("filter") String filter,
            @Query("after") String after
    );
}
