/*
 * Retrofit 1 declarations for offers: all offers, the offers of a group, a single offer, offers
 * since an id, search, and two kinds of report. Every call is asynchronous and delivers a
 * ListOfferResponse to its callback. Ids go into the URL path, except in reportFinishedOffer,
 * which sends the id as a form field.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.ListOfferResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ListOfferApiInterface {

    //GET
    @GET("/API/Offers/list/all")
    void getAllOffers(Callback<ListOfferResponse> callback);

    /**
     * Same list path as getAllOffers, with lastItemId appended after since/.
     */
    @GET("/API/Offers/list/all/since/{lastItemId}")
    void getFrom(@Path("lastItemId") String lastItemId,
                 Callback<ListOfferResponse> callback);

    /**
     * The group segment comes from the caller and is placed before groupId in the path.
     */
    @GET("/API/Offers/list/{group}/{groupId}")
    void getFromGroup(@Path("group") String group,
                      @Path("groupId") String groupId,
                      Callback<ListOfferResponse> callback);

    @GET("/API/Offers/list/{group}/{groupId}/since/{lastItemId}")
    void getFromGroupSince(@Path("group") String group,
                           @Path("groupId") String groupId,
                           @Path("lastItemId") String lastItemId,
                           Callback<ListOfferResponse> callback);

    @GET("/API/Offers/view/id/{id}")
    void getOffer(@Path("id") String id,
                  Callback<ListOfferResponse> callback);

    @GET("/API/Offers/since/get/{firstItemId}")
    void getSince(@Path("firstItemId") String firstItemId,
                  Callback<ListOfferResponse> callback);

    /**
     * The query is a path value, so Retrofit URL-encodes it as a path segment.
     */
    @GET("/API/Offers/search/{query}")
    void search(@Path("query") String query,
                Callback<ListOfferResponse> callback);

    //POST
    @FormUrlEncoded
    @POST("/API/Offers/report")
    void reportFinishedOffer(@Field("id") String id,
                             Callback<ListOfferResponse> callback);

    /**
     * The id goes into the path and the report text is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/API/report/id/{id}")
    void reportOffer(@Path("id") String id,
                     @Field("report") String report,
                     Callback<ListOfferResponse> callback);
}
