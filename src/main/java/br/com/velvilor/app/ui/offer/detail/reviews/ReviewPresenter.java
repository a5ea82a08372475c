/*
 * Loads an offer's reviews from the ReviewRepository singleton, flattens each review and its
 * replies into one list, and pushes that list to the view. It also fetches the rating breakdown
 * and sends like and dislike toggles. Each request reports back through an OnFinishedListener. The
 * comments and rating lists are kept between loads, so a failed load shows the last good data
 * again. Callbacks read the view field when they fire, so a view attached through onAttach
 * receives results of requests already in flight.
 */
package br.com.velvilor.app.ui.offer.detail.reviews;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.UserTypeEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.comment.CommentRatings;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.ReviewRepository;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReviewPresenter implements ReviewContract.MvpPresenter {

    private final ReviewRepository repository;
    private final Activity activity;
    private ReviewContract.MvpView view;
    /**
     * Flattened review list handed to the view; it is cleared and refilled only on a non-empty
     * successful load, and resent unchanged on error.
     */
    private final List<Comment> comments;
    /**
     * Last rating breakdown; replaced only when the server returns at least one non-empty list.
     */
    private final List<Integer> ratingValues;
    private final List<Integer> ratingCounts;
    /**
     * Used as index 0: only the first entry of a like or dislike response is read.
     */
    private final int initialCount = 0;
    private final String emptyText = "";
    private final String likeValue = "like";
    private final String dislikeValue = "dislike";
    private final String removeValue = "remove";

    public ReviewPresenter(ReviewContract.MvpView view, Activity activity) {
        this.view = view;
        this.repository = ReviewRepository.getInstance();
        this.activity = activity;
        this.comments = new ArrayList<>();
        ratingValues = new ArrayList<>();
        ratingCounts = new ArrayList<>();
    }

    @Override
    public void commentRatings(String offerId) {
        OnFinishedListener<CommentRatings> listener = new OnFinishedListener<CommentRatings>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull CommentRatings response) {
                // When both lists are empty the view is not called and the previous values stay.
                // Errors are ignored entirely.
                if (response.getRatingCounts().isEmpty() && response.getRatingValues().isEmpty()) {
                    return;
                }
                ratingValues.clear();
                ratingValues.addAll(response.getRatingValues());
                ratingCounts.clear();
                ratingCounts.addAll(response.getRatingCounts());
                view.reviewsRatings(ratingValues, ratingCounts);
            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {

            }
        };
        repository.loadCommentRatings(offerId, listener);
    }

    /**
     * Reports only the count of top-level reviews, because replies are not flattened here, unlike
     * in loadReviews. A null or empty offerId sends no request.
     */
    @Override
    public void initReviews(String offerId) {
        if (StringUtils.isEmpty(offerId)){
            return;
        }
        OnFinishedListener<List<Comment>> listener = new OnFinishedListener<List<Comment>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull List<Comment> response) {
                view.updateSizeReviews(response.size());
            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {

            }
        };
        this.repository.loadReviews(offerId, listener);
    }

    @Override
    public void loadReviews(String offerId, String offerLink) {
        // With no offer id, the spinner is stopped and the empty state is shown without contacting
        // the repository.
        if (StringUtils.isEmpty(offerId)) {
            this.view.swipeRefreshLayout(false);
            this.view.listReviewsIsEmpty();
            return;
        }

        OnFinishedListener<List<Comment>> listener = new OnFinishedListener<List<Comment>>() {

            @Override
            public void onStart() {
                // The empty state is shown while loading and replaced once comments arrive.
                view.listReviewsIsEmpty();
            }

            @Override
            public void onSuccess(@NonNull List<Comment> response) {
                view.swipeRefreshLayout(false);
                // An empty response shows the empty state but leaves the stored comments list as
                // it was.
                if (response.isEmpty()) {
                    view.listReviewsIsEmpty();
                    return;
                }

                comments.clear();
                for (Comment comment : response) {
                    // Missing content becomes the empty string before formatting, so the formatter
                    // never receives null.
                    if (StringUtils.isEmpty(comment.getContent())) {
                        comment.setContent(emptyText);
                    }

                    comment.setContent(FormatterUtil.convertImagesToLinks(comment.getContent()));
                    // Image URLs are extracted from the already converted text, so
                    // extractImageUrls sees the output of convertImagesToLinks.
                    comment.setContentImages(FormatterUtil.extractImageUrls(comment.getContent()));
                    bindCommentUser(comment, comment.getUserName(), comment.getUserType());
                    comments.add(comment);

                    // Replies are copied into new items and listed right after their parent
                    for (Comment subComment : comment.getSubComments()) {
                        Comment newSubComment = new Comment();
                        newSubComment.setId(String.valueOf(subComment.getId()));
                        newSubComment.setLikes(String.valueOf(subComment.getLikes()));
                        newSubComment.setLiked(String.valueOf(subComment.getLiked()));
                        newSubComment.setDislikes(String.valueOf(subComment.getDislikes()));
                        newSubComment.setUserId(String.valueOf(subComment.getUserId()));

                        // The original reply is rewritten in place too. Unlike top-level reviews,
                        // replies get no contentImages, and empty content is not replaced.
                        subComment.setContent(FormatterUtil.convertImagesToLinks(subComment.getContent()));
                        newSubComment.setContent(subComment.getContent());

                        newSubComment.setUserAvatar(subComment.getUserAvatar());
                        newSubComment.setDate(subComment.getDate());
                        newSubComment.setOfferId(String.valueOf(subComment.getOfferId()));
                        newSubComment.setUserLevel(subComment.getUserLevel());
                        newSubComment.setStatus(subComment.getStatus());
                        newSubComment.setParentId(String.valueOf(subComment.getParentId()));
                        newSubComment.setDisliked(String.valueOf(subComment.getDisliked()));
                        newSubComment.setTitle(subComment.getTitle());
                        newSubComment.setUserBadges(subComment.getUserBadges());
                        bindCommentUser(newSubComment, subComment.getUserName(), subComment.getUserType());

                        newSubComment.setRecommended(subComment.getRecommended());
                        newSubComment.setRating(subComment.getRating());
                        comments.add(newSubComment);
                    }
                }

                // The breakdown is requested only when the stored "auth_visitor" flag is not true
                // (default false), and it is keyed by offerLink rather than offerId.
                if (!HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    commentRatings(offerLink);
                }

                // The size counts replies: two reviews with three replies in total give 5.
                view.updateSizeReviews(comments.size());
                view.updateAdapterReviews(comments);

            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                // Re-sends the cached ratings and comments so the view keeps showing the previous
                // data, then signals the failure.
                view.swipeRefreshLayout(false);
                view.reviewsRatings(ratingValues, ratingCounts);
                view.updateAdapterReviews(comments);
                view.failureLoadReviews();
            }
        };

        this.repository.loadReviews(offerId, listener);
    }

    /**
     * Copies the name and resolves the user type name to its numeric id through UserTypeEnum.
     */
    private void bindCommentUser(Comment comment, String userName, String typeName) {
        comment.setUserName(userName);
        comment.setUserTypeId(UserTypeEnum.getByType(typeName).getTypeId());
    }

    @Override
    public void markDislikeReview(String commentId) {

        OnFinishedListener<List<CommentLikeResponse>> listener = new OnFinishedListener<List<CommentLikeResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull List<CommentLikeResponse> response) {
                if (response.isEmpty()) {
                    return;
                }

                // The action is compared case-insensitively: "dislike" marks the review disliked,
                // "remove" clears the dislike, and any other value makes no view call.
                String value = response.get(initialCount).getAction();

                if (value.equalsIgnoreCase(dislikeValue)) {
                    view.updateDislikeReview(commentId);
                } else if (value.equalsIgnoreCase(removeValue)) {
                    view.updateRemoveDislikeReview(commentId);
                }
            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                view.failedMarkDislikeReview();
            }
        };
        this.repository.markDislike(commentId, listener);
    }

    @Override
    public void markLikeReview(String commentId) {
        OnFinishedListener<List<CommentLikeResponse>> listener = new OnFinishedListener<List<CommentLikeResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull List<CommentLikeResponse> response) {
                if (response.isEmpty()) {
                    return;
                }

                // Same rule as for dislikes: "like" marks the review liked and "remove" clears the
                // like.
                String value = response.get(initialCount).getAction();

                if (value.equalsIgnoreCase(likeValue)) {
                    view.updateLikeReview(commentId);
                } else if (value.equalsIgnoreCase(removeValue)) {
                    view.updateRemoveLikeReview(commentId);
                }
            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                view.failedMarkLikeReview();
            }
        };
        this.repository.markLike(commentId, listener);
    }

    /**
     * Swaps the view that every callback reports to, including callbacks of pending requests.
     */
    @Override
    public void onAttach(ReviewContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {

    }

}
