/*
 * Reviews and review reactions are read from and sent to the server. Every method enqueues one
 * Retrofit call through ApiResource and returns at once, and the caller's listener receives the
 * answer. Reviews are looked up by the offer's alias id, comment ratings by the offer id, and
 * likes and dislikes by the comment id.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.ReviewApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.comment.CommentRatings;

import java.util.List;

/**
 * An offer's reviews on the server.
 */
public class ReviewRepository {

    private static final ReviewRepository INSTANCE = new ReviewRepository();

    private ReviewRepository() {
    }

    public static ReviewRepository getInstance() {
        return INSTANCE;
    }

    /**
     * A new proxy is built for each request from CustomRestAdapter's current Retrofit.
     */
    private ReviewApiInterface reviewApi() {
        return CustomRestAdapter.getRetrofit().create(ReviewApiInterface.class);
    }

    /**
     * The reviews of the product behind an offer (its alias id).
     */
    public void loadReviews(String offerAliasId, OnFinishedListener<List<Comment>> listener) {
        ApiResource.enqueue(reviewApi().getReviews(offerAliasId), listener);
    }

    public void loadCommentRatings(String offerId, OnFinishedListener<CommentRatings> listener) {
        ApiResource.enqueue(reviewApi().getCommentRatings(offerId), listener);
    }

    /**
     * Like and dislike differ only in the endpoint, and both answer with a list of
     * CommentLikeResponse.
     */
    public void markLike(String commentId, OnFinishedListener<List<CommentLikeResponse>> listener) {
        ApiResource.enqueue(reviewApi().postLikeReview(commentId), listener);
    }

    public void markDislike(String commentId, OnFinishedListener<List<CommentLikeResponse>> listener) {
        ApiResource.enqueue(reviewApi().postDislikeReview(commentId), listener);
    }
}
