/*
 * Retrofit endpoints for reading, posting, liking, reporting and deleting comments on offers,
 * reviews and feeds. Routes under /v2 send form fields or path ids. The rest, mostly under /offer
 * and /comment, also take query strings, a request body or nothing beyond the path, and answer
 * with Comment lists, CommentLikeResponse lists or their own types. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. Every path starts with a
 * slash, so Retrofit resolves it against the host root rather than against any path in the base
 * URL.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.MainResponse;
import br.com.velvilor.app.models.ProfileCommentsResponse;
import br.com.velvilor.app.models.ReportCommentResponse;
import br.com.velvilor.app.models.SimpleResponse;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.comment.CommentRatings;
import br.com.velvilor.app.models.comment.CreateComment;
import br.com.velvilor.app.models.comment.CreateCommentResponse;
import br.com.velvilor.app.models.pushs.ReviewResponse;
import br.com.velvilor.app.ui.profile.adapters.LikesResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentApiInterface {

    @GET("/v2/comment/offer/{offerId}/v/1")
    Call<CommentResponse> getCommentsFrom(@Path("offerId") final String offerId);

    /**
     * Unlike getCommentsFrom, this adds the page as a page query parameter, e.g. page 2 yields
     * ?page=2 after /v/1.
     */
    @GET("/v2/comment/review/{id}/v/1")
    Call<CommentResponse> getForumCommentsFrom(@Path("id") final String id,
                                                       @Query("page") final int page);

    /**
     * The feed type becomes a path segment, while the page goes in a query parameter named p, not
     * page.
     */
    @GET("/v2/comment/feed/{type}")
    Call<CommentResponse> getFeed(@Path("type") final String type, @Query("p") final int page);

    @FormUrlEncoded
    @POST("/v2/comment")
    Call<CommentResponse> postComment(@Field("type") final String type,
                                      @Field("id") final String id,
                                      @Field("text") final String content,
                                      @Field("reply") final String reply,
                                      @Field("reply_to") final String replyTo);

    @FormUrlEncoded
    @POST("/v2/comment/report")
    Call<DefaultResponse> reportComment(@Field("parent") final String parent,
                                        @Field("id") final String id,
                                        @Field("type") final String type);

    @FormUrlEncoded
    @POST("/v2/comment/{commentId}/like")
    Call<LikeResponse> postCommentLike(@Path("commentId") final String commentId,
                                       @Field("type") final String type,
                                       @Field("object_id") final String objectId);

    /**
     * The relative URL already carries type=review as a fixed query. The review text and star
     * count go in the form body, and a null stars is dropped.
     */
    @FormUrlEncoded
    @POST("/offer/{offerId}/comment?type=review")
    Call<ReviewResponse> postReview(@Path("offerId") final String offerId,
                                    @Field("comment_text") final String review,
                                    @Field("comment_stars") final Integer stars);

    /**
     * Uses the /API prefix and a version 2 segment, unlike the /v2 routes. Both type and contentId
     * must be non-null, since Retrofit rejects null path values.
     */
    @GET("/API/{type}/related/{contentId}/v/2")
    Call<CommentResponse> getTag(@Path("type") final String type,
                                 @Path("contentId") final String contentId);

    @GET("/v2/profile/{userId}/comments/")
    Call<ProfileCommentsResponse> getCommentsFromUser(@Path("userId") final String userId);

    @Multipart
    @POST("/v2/comment/upload")
    Call<SimpleResponse> uploadImage(@Part final MultipartBody.Part image);

    /**
     * Page is a path segment here, so a null Integer makes Retrofit throw when the request is
     * built.
     */
    @GET("/v2/profile/{userId}/likes/p/{page}")
    Call<LikesResponse> getLikesUser(@Path("userId") final String userId, @Path("page") final Integer page);

    //NOVA API
    @GET("/offer/{offerId}/comment")
    Call<List<Comment>> getCommentPagination(@Path("offerId") final String offerId,
                                             @Query("sort") final String sort,
                                             @Query("replies_limit") final String repliesLimit,
                                             @Query("after") final String after);

    /**
     * Same route as getCommentPagination, but it sends limit where that method sends after. Any
     * null argument is left out of the query string.
     */
    @GET("/offer/{offerId}/comment")
    Call<List<Comment>> getSortCommentBy(@Path("offerId") final String offerId,
                                         @Query("sort") final String sort,
                                         @Query("replies_limit") final String repliesLimit,
                                         @Query("limit") final String limit);

    /**
     * Returns an untyped Object, so the caller must read the replies from whatever structure the
     * converter produces. loadMoreCommentReply hits the same route typed as a Comment list and
     * adds after.
     */
    @GET("/comment/{commentId}/replies")
    Call<Object> getCommentReplies(@Path("commentId") final String commentId,
                                   @Query("limit") final String limit);

    @GET("/comment/{parentId}/replies")
    Call<List<Comment>> loadMoreCommentReply(@Path("parentId") final String parentId,
                                             @Query("limit") final String limit,
                                             @Query("after") final String after);

    /**
     * Also untyped, so the count must be pulled out of the converter's generic structure.
     */
    @GET("/offer/{offerId}/comment/count")
    Call<Object> getOfferCommentsCount(@Path("offerId") final String offerId);

    /**
     * GET reads the offer's comment subscription, and the POST below on the same path sends no
     * body. Both parse into CommentLikeResponse.
     */
    @GET("/offer/{offerId}/subscription")
    Call<CommentLikeResponse> getFollowNewCommentOnOffer(@Path("offerId") final String offerId);

    @POST("/offer/{offerId}/subscription")
    Call<CommentLikeResponse> postFollowNewCommentOnOffer(@Path("offerId") final String offerId);

    /**
     * Serialises the CreateComment object as the request body through the converter registered
     * with Retrofit, unlike postComment's form fields.
     */
    @POST("/offer/{offerId}/comment")
    Call<CreateCommentResponse> newPostCreateComment(@Path("offerId") final String offerId,
                                                     @Body final CreateComment comment);

    /**
     * Two delete routes coexist: this /v2 one answers with a MainResponse, and newDeleteComment
     * answers with a list of CommentLikeResponse.
     */
    @DELETE("/v2/comment/{comment}")
    Call<MainResponse> deleteComment(@Path("comment") final String commentId);

    @DELETE("/comment/{commentId}")
    Call<List<CommentLikeResponse>> newDeleteComment(@Path("commentId") final String commentId);

    /**
     * Like, dislike and report send only the comment id in the path, with an empty POST body.
     */
    @POST("/comment/{commentId}/like")
    Call<List<CommentLikeResponse>> postLikeComment(@Path("commentId") final String commentId);

    @POST("/comment/{commentId}/dislike")
    Call<List<CommentLikeResponse>> postDislikeComment(@Path("commentId") final String commentId);

    @POST("/comment/{commentId}/report")
    Call<ReportCommentResponse> postReportComment(@Path("commentId") final String commentId);

    /**
     * Form-encoded like the /v2 routes, it sends alias_id and user_id alongside the comment id in
     * the path.
     */
    @FormUrlEncoded
    @POST("/comment/{commentId}/recommendation")
    Call<List<CommentLikeResponse>> postSuggestCommentAsReview(@Path("commentId") final String commentId,
                                                               @Field("alias_id") final String aliasId,
                                                               @Field("user_id") final String userId);

    @GET("/offer/{offerId}/comment/ratings")
    Call<CommentRatings> getCommentRatings(@Path("offerId") final String offerId);

}
