/*
 * Declares the two sides of the reviews screen. The presenter loads an offer's reviews and rating
 * breakdown and sends like or dislike actions. It reports each outcome back through the view
 * methods, which include separate callbacks for success, removal and failure of each action.
 */
package br.com.velvilor.app.ui.offer.detail.reviews;

import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface ReviewContract {

    interface MvpView extends BaseContract.MvpView {

        void reviewsRatings(List<Integer> ratingValues, List<Integer> ratingCounts);

        /**
         * ReviewPresenter only ever passes false, to stop the refresh indicator once loading ends.
         */
        void swipeRefreshLayout(boolean isStop);

        void listReviewsIsEmpty();

        void updateAdapterReviews(List<Comment> comments);

        void failureLoadReviews();

        void updateSizeReviews(int size);

        void updateLikeReview(String commentId);

        void failedMarkLikeReview();

        void updateDislikeReview(String commentId);

        void failedMarkDislikeReview();

        void updateRemoveLikeReview(String commentID);

        void updateRemoveDislikeReview(String commentID);

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void commentRatings(String offerId);

        void initReviews(String offerId);

        void loadReviews(String offerId, String offerLink);

        /**
         * Answered by exactly one of updateDislikeReview, updateRemoveDislikeReview or
         * failedMarkDislikeReview, or by no callback when the server action is empty or
         * unrecognised.
         */
        void markDislikeReview(String commentID);

        void markLikeReview(String commentID);

    }

}
