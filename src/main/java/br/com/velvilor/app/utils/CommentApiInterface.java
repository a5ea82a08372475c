/*
 * Retrofit 1 declarations for comments. They read the comments of an offer, whole or by page, read
 * a page of the general feed and the related offers of an offer, and post a comment or a reply.
 * Every method is asynchronous: the CommentResponse or the failure arrives in the callback.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.CommentResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CommentApiInterface {
    //GET
    @GET("/API/Comments/get/offer/{offerId}")
    void getCommentsFrom(@Path("offerId") String offerId,
                         Callback<CommentResponse> callback);

    /**
     * The page number is written into the path as its decimal text.
     */
    @GET("/API/Comments/get/offer/{offerId}/page/{page}")
    void getCommentsFromPage(@Path("offerId") String offerId,
                             @Path("page") int page,
                             Callback<CommentResponse> callback);

    @GET("/API/Comments/get/feed/page/{page}")
    void getFeed(@Path("page") int page,
                 Callback<CommentResponse> callback);

    @GET("/API/Offers/related/{offerId}")
    void getTag(@Path("offerId") String offerId,
                Callback<CommentResponse> callback);

    //POST
    @FormUrlEncoded
    @POST("/API/Comments/add/")
    void postComment(@Field("type") String type,
                     @Field("id") String id,
                     @Field("text") String text,
                     Callback<CommentResponse> callback);

    /**
     * The parent comment id goes into the path. The type, id and text are sent as the same form
     * fields that postComment uses.
     */
    @FormUrlEncoded
    @POST("/API/Comments/add/reply/{parentId}")
    void postReplyComment(@Path("parentId") String parentId,
                          @Field("type") String type,
                          @Field("id") String id,
                          @Field("text") String text,
                          Callback<CommentResponse> callback);
}
