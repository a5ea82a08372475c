/*
 * Declares calls that load an offer alias's reviews, like or dislike a comment, and read an
 * offer's comment ratings.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.comment.CommentRatings;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReviewApiInterface {

    @GET("/alias/{offer_alias_id}/reviews")
    Call<List<Comment>> getReviews(
            @Path("offer_alias_id") String offerAliasId
    );

    /**
     * Like and dislike are bodyless POSTs to sibling paths. Both decode the reply as a list of
     * CommentLikeResponse, unlike the single object returned by OfferApiInterface.postLikeOffer.
     */
    @POST("/comment/{commentId}/like")
    Call<List<CommentLikeResponse>> postLikeReview(
            @Path("commentId") String commentId
    );

    @POST("/comment/{commentId}/dislike")
    Call<List<CommentLikeResponse>> postDislikeReview(
            @Path("commentId") String commentId
    );

    @GET("/offer/{offerId}/comment/ratings")
    Call<CommentRatings> getCommentRatings(
            @Path("offerId") String offerId
    );
}
