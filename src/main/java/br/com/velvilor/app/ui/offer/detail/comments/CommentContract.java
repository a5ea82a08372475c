package br.com.velvilor.app.ui.offer.detail.comments;

import br.com.velvilor.app.events.LoadMoreCommentEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comment.CreateComment;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

/**
 * Contract for the comments of the offer detail screen: list, paging, sorting, votes, follow of
 * new comments, new comments and reviews.
 */
public interface CommentContract {

    interface MvpView extends BaseContract.MvpView {
        void updateAdapterComments(List<Comment> comments);

        void updateAdapterCommentsPagination(List<Comment> comments);

        void commentsIsEmpty();

        void failureLoadComments();

        void pageMoreCommentsIsEmpty();

        void failedToPageMoreComment();

        void failedToSortComment();

        /**
         * Also releases the paging guard of the list.
         */
        void swipeRefreshLayout(boolean show);

        void commentsRatings(List<Integer> likes, List<Integer> dislikes);

        void failedToLoadCommentRatings();

        void scrollToPositionFromId(String id);

        void showCommentCount();

        void updateTotalComments(int total);

        void removeBtLoadMore(int position);

        void removeEmptyPlaceholderComment();

        void clearComments();

        void clearObjects();

        void setAdapter();

        void resetField();

        void resetBtSubmit();

        void commentSuccessfullyCreated();

        void failedToCreateComment();

        void commentSuccessfullyDeleted(String commentId);

        void failedToDeleteComment();

        void updateLikeComment(String likeId);

        void updateRemoveLikeComment(String likeId);

        void failedMarkLikeComment();

        void updateDislikeComment(String commentId);

        void updateRemoveDislikeComment(String dislikeId);

        void failedMarkDislikeComment();

        void successReportComment();

        void failedReportComment();

        void updateFollowComment(boolean followOffer, int errorCode);

        void updateGetFollowNewCommentOnOffer(boolean followOffer);

        void failedFollowNewCommentOffer();

        void resetFollowNewCommentOffer();

        void createdReviewSuccess();

        void failedCreateReview();

        void reviewSuccessfullySuggested();

        void suggestedReviewRemoved();

        void failedToSuggestReview();
    }

    interface MvpPresenter {
        void loadComments();

        /**
         * cursor is the id of the last comment shown; null means there is nothing more to page.
         */
        void paginationComment(String cursor);

        void sortComment(String sort);

        void loadMoreComment(LoadMoreCommentEvent event);

        void markLikeComment(String commentId);

        void markDislikeComment(String commentId);

        void setCommentText(String text);

        void doCreateComment(String offerId, CreateComment comment);

        void postReview(String offerId, String review, Integer rating);

        void getFollowNewCommentOnOffer(String offerId, OfferObject offer);

        void followNewCommentOnOffer(String offerId, int errorCode);
    }
}
