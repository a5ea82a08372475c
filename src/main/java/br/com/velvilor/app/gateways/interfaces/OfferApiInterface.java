/*
 * Declares the Retrofit endpoints for offers: feeds, category and store lists, counts, details,
 * likes, reports, search, submission, rating history and edits. Retrofit turns each method into an
 * HTTP request. The fixed path and query come from the annotation, and the @Query, @Path, @Field
 * and @Body arguments are filled in at call time. A method only builds a Call, and nothing is sent
 * until the caller runs execute or enqueue on it; a Call can run only once. Every path here starts
 * with a slash, so it resolves against the host root of the base URL, not against the base URL's
 * path.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.CategoriesResponse;
import br.com.velvilor.app.models.FetchUrlResponse;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.OfferPublishedResponse;
import br.com.velvilor.app.models.OfferResponse;
import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.models.OffersSinceResponse;
import br.com.velvilor.app.models.SimpleResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.StringResponse;
import br.com.velvilor.app.models.WishlistCouponStoresResponse;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.ratings.OfferRatingsHistoryResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface OfferApiInterface {

    @GET("/v2/offer/?list=all&v=2")
    Call<ListOfferResponse> getAllOffers();

    /**
     * Differs from getAllOffers only by the fixed user_timeline=1 query.
     */
    @GET("/v2/offer/?list=all&user_timeline=1&v=2")
    Call<ListOfferResponse> getAllOffersPersonalizedTimeline();

    /**
     * Retrofit appends since after the fixed list=all&v=2 and leaves it out when ofrId is null. So
     * getFrom(null) sends the same request as getAllOffers, and getFrom("123") asks for
     * /v2/offer/?list=all&v=2&since=123.
     */
    @GET("/v2/offer/?list=all&v=2")
    Call<ListOfferResponse> getFrom(@Query("since") String ofrId);

    /**
     * Same since handling as getFrom, with the user_timeline=1 query added.
     */
    @GET("/v2/offer/?list=all&user_timeline=1&v=2")
    Call<ListOfferResponse> getFromPersonalizedTimeline(@Query("since") String ofrId);

    /**
     * Uses list=new instead of list=all and sends no v=2; since is omitted when null.
     */
    @GET("/v2/offer/?list=new")
    Call<ListOfferResponse> getRefreshList(@Query("since") String ofrId);

    /**
     * Every argument is an optional query value, and null ones are dropped, so only the filters
     * given reach the server. For example, list "store" and storeId "12" with all the others null
     * yields /v2/offer?list=store&store=12.
     */
    @GET("/v2/offer")
    Call<ListOfferResponse> getFromGroup(
            @Query("list") String list,
            @Query("category") String category,
            @Query("store") String storeId,
            @Query("since") String offerId,
            @Query("min") String min,
            @Query("max") String max,
            @Query("order") String order
    );

    /**
     * Applies the same null-dropping rule to subcategory, since, min, max and order.
     */
    @GET("/v2/offer/?list=subcategory")
    Call<ListOfferResponse> getSubcategories(
            @Query("subcategory") String subcategory,
            @Query("since") String offerId,
            @Query("min") String min,
            @Query("max") String max,
            @Query("order") String order
    );

    /**
     * The user id is percent-encoded into the path, and a null id makes Retrofit throw while
     * building the request instead of sending it.
     */
    @GET("/v2/profile/{userId}/offers/")
    Call<ListOfferResponse> getUserOffers(@Path("userId") String userId);

    /**
     * page is a primitive int, so p is always sent.
     */
    @GET("/v2/user/{userId}/offers")
    Call<OfferPublishedResponse> getPublishedUserOffers(@Path("userId") String userId, @Query("p") int page);

    /**
     * All three values fill path segments, so each must be non-null. Each is percent-encoded, so a
     * value containing a slash is escaped instead of splitting the path.
     */
    @GET("/v2/offer/count/since/{offerId}/category_exclude/{category_excluded}/subcategory_exclude/{subcategory_excluded}")
    Call<OffersSinceResponse> getCountSince(@Path("offerId") String offerId,@Path("category_excluded")String category_excluded,@Path("subcategory_excluded")String subcategory_excluded);

    /**
     * The path differs from getCountSince only by the literal &user_timeline=1 at the end of the
     * last segment.
     */
    @GET("/v2/offer/count/since/{offerId}/category_exclude/{category_excluded}/subcategory_exclude/{subcategory_excluded}&user_timeline=1")
    Call<OffersSinceResponse> getCountSincePersonalizedTimeline(@Path("offerId") String offerId,@Path("category_excluded")String category_excluded,@Path("subcategory_excluded")String subcategory_excluded);

    @GET("/v2/seek/trends")
    Call<StringArrayResponse> getTrends();

    /**
     * type picks the first path segment and id the second, so type "category" with id "7" gives
     * /v2/category/7/title.
     */
    @GET("/v2/{type}/{id}/title")
    Call<SimpleResponse> getTitleFromCategoryOrSub(@Path("type") String type, @Path("id") String id);

    /**
     * The two exclusion values fill path segments, and offerId is appended as the since query,
     * left out when null.
     */
    @GET("/v2/offer/list/all/category_exclude/{category_excluded}/subcategory_exclude/{subcategory_excluded}&v=2")
    Call<ListOfferResponse> fetchMoreOffers(@Path("category_excluded")String category_excluded,@Path("subcategory_excluded")String subcategory_excluded,@Query("since") String offerId);

    /**
     * Same as fetchMoreOffers, with user_timeline=1 added to the fixed path text.
     */
    @GET("/v2/offer/list/all/category_exclude/{category_excluded}/subcategory_exclude/{subcategory_excluded}&user_timeline=1&v=2")
    Call<ListOfferResponse> fetchMoreOffersPersonalizedTimeline(@Path("category_excluded")String category_excluded,@Path("subcategory_excluded")String subcategory_excluded,@Query("since") String offerId);

    @GET("/v2/offer/stores")
    Call<WishlistCouponStoresResponse> getOfferStores();

    /**
     * The four utm_ values are optional and null ones are omitted, so getOfferUTM(id, null, null,
     * null, null) requests just /v2/offer/{id}.
     */
    @GET("/v2/offer/{id}")
    Call<OfferResponse> getOfferUTM(
        @Path("id") String offerId,

        // optional
        @Query("utm_source") String utmSource,
        @Query("utm_medium") String utmMedium,
        @Query("utm_campaign") String utmCampaign,
        @Query("utm_content") String utmContent
    );

    /**
     * Same endpoint and response type as getOfferUTM, with an optional personalized query value
     * placed before the utm_ values.
     */
    @GET("/v2/offer/{id}")
    Call<OfferResponse> getPersonalizedRelatedOffers(
        @Path("id") String offerId,
        // optional
        @Query("personalized") String personalized,
        @Query("utm_source") String utmSource,
        @Query("utm_medium") String utmMedium,
        @Query("utm_campaign") String utmCampaign,
        @Query("utm_content") String utmContent
    );

    /**
     * Uses the v3 path and decodes the body directly into an OfferObject rather than an
     * OfferResponse.
     */
    @GET("/v3/offer/{offerId}")
    Call<OfferObject> getOfferDetailApiV3(@Path("offerId") String offerId);

    /**
     * relatedTo is sent as the selection query value, and since is dropped when null.
     */
    @GET("/v2/offer/?list=selection")
    Call<ListOfferResponse> getOfferFromSelections(
            @Query("selection") String relatedTo,
            @Query("since") String since
    );

    /**
     * The body is decoded as a plain list of strings.
     */
    @GET("/offer/likes")
    Call<List<String>> getOfferLikes();

    /**
     * A POST with no body; the offer id travels only in the path.
     */
    @POST("/offer/{id}/like")
    Call<CommentLikeResponse> postLikeOffer(@Path("id") String offerId);

    /**
     * The url argument is escaped as one query value, so its own & and = characters stay inside
     * that value and do not split the outer query.
     */
    @GET("/v2/settings/resolver")
    Call<StringResponse> resolver(@Query("url") String url);

    @GET("/v2/offer/categories")
    Call<CategoriesResponse> getCategories();

    /**
     * A form-encoded POST in which each non-null argument becomes one body field and null ones are
     * left out. The reply is typed only as Object, so callers must inspect its structure
     * themselves.
     */
    @FormUrlEncoded
    @POST("/Offer/add_offer")
    Call<Object> addOffer(@Field("title") String title,
                          @Field("url") String url,
                          @Field("price") String price,
                          @Field("coupon") String coupon,
                          @Field("photo") String photo,
                          @Field("category_id") String category_id,
                          @Field("instructions") String instructions,
                          @Field("upto") String upto,
                          @Field("offer_raw_title") String offerRawTitle);

    /**
     * Sends only report_type; reportWithText posts to the same path with an extra report_text
     * field.
     */
    @FormUrlEncoded
    @POST("/offer/{id}/report")
    Call<ListOfferResponse> reportWithType(
            @Path("id") String offerId,

            @Field("report_type") String type
    );

    @FormUrlEncoded
    @POST("/offer/{id}/report")
    Call<ListOfferResponse> reportWithText(
            @Path("id") String offerId,

            @Field("report_type") String type,
            @Field("report_text") String text
    );

    /**
     * p is an int and so always sent; a null query or sort is omitted.
     */
    @GET("/v2/seek/offers")
    Call<ListOfferResponse> search(
            @Query("query") String query,
            @Query("sort") String sort,
            @Query("p") int p
    );

    /**
     * Takes the same parameters as search but targets the finished-offers path.
     */
    @GET("/v2/seek/finished")
    Call<ListOfferResponse> searchFinished(
            @Query("query") String query,
            @Query("sort") String sort,
            @Query("p") int p
    );

    /**
     * The reply is decoded as ListMailRules, and SearchApiInterface.getAutocomplete declares the
     * identical request.
     */
    @GET("/v2/seek/autocomplete")
    Call<ListMailRules> getAutocomplete(@Query("query") String query);

    /**
     * A form POST of a single url field, with the reply typed only as Object.
     */
    @FormUrlEncoded
    @POST("/Util/imagesParser")
    Call<Object> parseUrl(@Field("url") String url);

    // Fetch Recent Offers
    @GET("/v3/offers/recents")
    Call<BestOfferDTO> fetchRecentOffers(
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before,
            @Query("sort") String sort,
            @Query("only_national") boolean onlyNational
    );

    /**
     * Same endpoint as fetchRecentOffers, with the two exclusion lists added in front.
     * only_national is a primitive boolean, so it is always sent as true or false, while null
     * String values are dropped.
     */
    @GET("/v3/offers/recents")
    Call<BestOfferDTO> fetchRecentOffersWithAllParameters(
            @Query("categories_excluded") String categoriesExcluded,
            @Query("subcategories_excluded") String subcategoriesExcluded,
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before,
            @Query("sort") String sort,
            @Query("only_national") boolean onlyNational
    );

    /**
     * Sends no limit or after value; of the paging values, only before is passed along with the
     * filters.
     */
    @GET("/v3/offers/recents")
    Call<BestOfferDTO> fetchNewOffers(
            @Query("categories_excluded") String categoriesExcluded,
            @Query("subcategories_excluded") String subcategoriesExcluded,
            @Query("before") String before,
            @Query("sort") String sort,
            @Query("only_national") boolean onlyNational
    );

    /**
     * dayStart is an int and so always sent; limit and the cursors are dropped when null.
     */
    @GET("/offers/best")
    Call<BestOfferDTO> fetchInHighOffersFilter(
            @Query("day_start") int dayStart,
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before
    );

    /**
     * Same path as fetchInHighOffersFilter, without day_start.
     */
    @GET("/offers/best")
    Call<BestOfferDTO> fetchBestOffersWithAllParameters(
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before
    );

    // offers from a custom landing page url
    @GET
    Call<BestOfferDTO> fetchOffersCustomBrand(
            @Url String url,
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before,
            @Query("sort") String sort
    );

    // offers prime day landing page
    @GET("/v3/landings/prime-day/offers")
    Call<BestOfferDTO> fetchOffersPrimeDay(
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before,
            @Query("sort") String sort
    );

    // offers landing page cashback ame
    @GET("/offers/cashback-ame")
    Call<BestOfferDTO> fetchOffersCashbackAme(
            @Query("limit") String limit,
            @Query("after") String after,
            @Query("before") String before,
            @Query("sort") String sort
    );

    // offer validation
    @GET("/v3/offer/validation")
    Call<FetchUrlResponse> fetchUrlValidation(@Query("url") String url);

    /**
     * The converter set on the Retrofit instance serializes the DTO as the request body, and a
     * fixed Referer header with the value AddOfferFragment is added. The reply is decoded into the
     * same DTO type.
     */
    @POST("/v3/offer")
    @Headers("Referer: AddOfferFragment")
    Call<OfferSuggestionDTO> postOfferSuggestion(@Body OfferSuggestionDTO offer);

    /**
     * Uses the v4 path, with the user id filling its segment.
     */
    @GET("/v4/users/{id}/offer-ratings")
    Call<OfferRatingsHistoryResponse> getOfferRatings(@Path("id") String id);

    /**
     * The map is serialized as the request body, so its keys become the field names the server
     * receives; the reply reuses OfferPublishedResponse.
     */
    @POST("/offer/{offerId}/revision")
    Call<OfferPublishedResponse> postEditOffer(@Path("offerId") String offerId, @Body HashMap<String, Object> params);
}
