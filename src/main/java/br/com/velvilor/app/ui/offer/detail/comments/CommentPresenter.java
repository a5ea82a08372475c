package br.com.velvilor.app.ui.offer.detail.comments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.CommentBusiness;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.events.LoadMoreCommentEvent;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.comment.CommentRatings;
import br.com.velvilor.app.models.comment.CreateComment;
import br.com.velvilor.app.models.comment.CreateCommentResponse;
import br.com.velvilor.app.models.pushs.ReviewResponse;
import br.com.velvilor.app.repository.HawkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Comments of one offer (/offer/{offerId}/comment and the /comment/{id}/... actions). Loaded
 * comments are filtered and formatted by CommentBusiness and kept here, so replies can be appended
 * to them. A comment id given at creation (opened from a notification) is scrolled to once the
 * first page is shown.
 */
public class CommentPresenter implements CommentContract.MvpPresenter {

    private static final String PAGE_SIZE = "10";
    private static final String REPLIES_LIMIT = "3";

    private final CommentContract.MvpView mView;
    private final String mOfferId;
    private final CommentApiInterface mApi;
    private final CommentBusiness mCommentBusiness = new CommentBusiness();
    private final List<Comment> mComments = new ArrayList<>();
    private String mCommentId;
    private String mSort = OptionsSortCommentEnum.RELEVANCE.getSort();
    private String mCommentText = "";

    public CommentPresenter(CommentContract.MvpView view, String offerId, String commentId) {
        mView = view;
        mOfferId = offerId;
        mCommentId = commentId;
        mApi = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    }

    private List<Comment> prepare(List<Comment> comments) {
        List<Comment> result = mCommentBusiness.processComments(new ArrayList<>(comments));
        mCommentBusiness.formatComments(result);
        for (Comment comment : result) {
            mCommentBusiness.formatReplies(comment.getReplies());
        }
        return result;
    }

    @Override
    public void loadComments() {
        requestFirstPage(false);
    }

    @Override
    public void sortComment(String sort) {
        mSort = sort;
        requestFirstPage(true);
    }

    private void requestFirstPage(boolean sorting) {
        ApiResource.enqueue(mApi.getSortCommentBy(mOfferId, mSort, REPLIES_LIMIT, PAGE_SIZE), new OnFinishedListener<List<Comment>>() {
            @Override
            public void onStart() {
                mView.swipeRefreshLayout(false);
                mComments.clear();
                mView.commentsIsEmpty();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.swipeRefreshLayout(false);
                if (sorting) {
                    mView.failedToSortComment();
                } else {
                    mView.failureLoadComments();
                }
            }

            @Override
            public void onSuccess(@NonNull List<Comment> comments) {
                mView.swipeRefreshLayout(false);
                mComments.clear();
                mComments.addAll(prepare(comments));
                mView.clearComments();
                if (mComments.isEmpty()) {
                    mView.commentsIsEmpty();
                } else {
                    mView.updateAdapterComments(mComments);
                }
                mView.showCommentCount();
                loadCommentRatings();
                // The comment to show is used once.
                if (StringUtils.isNotEmpty(mCommentId)) {
                    mView.scrollToPositionFromId(mCommentId);
                    mCommentId = null;
                }
            }
        });
    }

    /**
     * The ids the user liked and disliked on this offer; visitors have none.
     */
    private void loadCommentRatings() {
        if (HawkUtil.get("auth_visitor", Boolean.FALSE)) return;
        ApiResource.enqueue(mApi.getCommentRatings(mOfferId), new OnFinishedListener<CommentRatings>() {
            @Override
            public void onStart() {
                mView.failedToLoadCommentRatings();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedToLoadCommentRatings();
            }

            @Override
            public void onSuccess(@NonNull CommentRatings ratings) {
                mView.commentsRatings(ratings.getRatingValues(), ratings.getRatingCounts());
            }
        });
    }

    @Override
    public void paginationComment(String cursor) {
        if (StringUtils.isEmpty(cursor)) {
            mView.swipeRefreshLayout(false);
            mView.pageMoreCommentsIsEmpty();
            return;
        }
        ApiResource.enqueue(mApi.getCommentPagination(mOfferId, mSort, REPLIES_LIMIT, cursor), new OnFinishedListener<List<Comment>>() {
            @Override
            public void onStart() {
                mView.swipeRefreshLayout(false);
                mView.pageMoreCommentsIsEmpty();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.swipeRefreshLayout(false);
                mView.failedToPageMoreComment();
            }

            @Override
            public void onSuccess(@NonNull List<Comment> comments) {
                List<Comment> page = prepare(comments);
                if (page.isEmpty()) {
                    mView.pageMoreCommentsIsEmpty();
                } else {
                    mComments.addAll(page);
                    mView.updateAdapterCommentsPagination(page);
                }
                // Released only after the page is in, so the next page waits for this one.
                mView.swipeRefreshLayout(false);
            }
        });
    }

    /**
     * The event position is the index in the comment list; the list rows start after the offer and
     * the comment header, hence the + 2 for the row whose loading flag is cleared.
     */
    @Override
    public void loadMoreComment(LoadMoreCommentEvent event) {
        int index = event.getPosition();
        if (index < 0 || index >= mComments.size()) return;
        Comment comment = mComments.get(index);
        List<Comment> replies = comment.getReplies();
        String after = replies == null || replies.isEmpty() ? null : replies.get(replies.size() - 1).getId();
        ApiResource.enqueue(mApi.loadMoreCommentReply(comment.getId(), PAGE_SIZE, after), new OnFinishedListener<List<Comment>>() {
            @Override
            public void onStart() {
                mView.removeBtLoadMore(index + 2);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.removeBtLoadMore(index + 2);
                mView.failedToPageMoreComment();
            }

            @Override
            public void onSuccess(@NonNull List<Comment> more) {
                mCommentBusiness.formatReplies(more);
                comment.getReplies().addAll(more);
                mView.removeBtLoadMore(index + 2);
                mView.updateAdapterComments(mComments);
            }
        });
    }

    @Override
    public void markLikeComment(String commentId) {
        ApiResource.enqueue(mApi.postLikeComment(commentId), new OnFinishedListener<List<CommentLikeResponse>>() {
            @Override
            public void onStart() {
                mView.failedMarkLikeComment();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedMarkLikeComment();
            }

            @Override
            public void onSuccess(@NonNull List<CommentLikeResponse> response) {
                if (response.isEmpty()) return;
                String action = response.get(0).getAction();
                if ("like".equalsIgnoreCase(action)) {
                    mView.updateLikeComment(commentId);
                } else if ("remove".equalsIgnoreCase(action)) {
                    mView.updateRemoveLikeComment(commentId);
                }
            }
        });
    }

    @Override
    public void markDislikeComment(String commentId) {
        ApiResource.enqueue(mApi.postDislikeComment(commentId), new OnFinishedListener<List<CommentLikeResponse>>() {
            @Override
            public void onStart() {
                mView.failedMarkDislikeComment();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedMarkDislikeComment();
            }

            @Override
            public void onSuccess(@NonNull List<CommentLikeResponse> response) {
                if (response.isEmpty()) return;
                String action = response.get(0).getAction();
                if ("dislike".equalsIgnoreCase(action)) {
                    mView.updateDislikeComment(commentId);
                } else if ("remove".equalsIgnoreCase(action)) {
                    mView.updateRemoveDislikeComment(commentId);
                }
            }
        });
    }

    /**
     * The text of the comment being sent; kept until the server accepts it.
     */
    @Override
    public void setCommentText(String text) {
        mCommentText = text;
    }

    @Override
    public void doCreateComment(String offerId, CreateComment comment) {
        mView.showProgress(true);
        ApiResource.enqueue(mApi.newPostCreateComment(offerId, comment), new OnFinishedListener<CreateCommentResponse>() {
            @Override
            public void onStart() {
                mView.showProgress(false);
                mView.failedToCreateComment();
                mView.resetBtSubmit();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.showProgress(false);
                mView.failedToCreateComment();
                mView.resetBtSubmit();
            }

            @Override
            public void onSuccess(@NonNull CreateCommentResponse response) {
                mView.showProgress(false);
                mCommentText = "";
                mView.resetField();
                mView.clearObjects();
                mView.resetBtSubmit();
                mView.removeEmptyPlaceholderComment();
                mView.commentSuccessfullyCreated();
                loadComments();
            }
        });
    }

    @Override
    public void postReview(String offerId, String review, Integer rating) {
        ApiResource.enqueue(mApi.postReview(offerId, review, rating), new OnFinishedListener<ReviewResponse>() {
            @Override
            public void onStart() {
                mView.failedCreateReview();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedCreateReview();
            }

            @Override
            public void onSuccess(@NonNull ReviewResponse response) {
                mView.createdReviewSuccess();
            }
        });
    }

    /**
     * Visitors follow nothing, so their state is not asked for.
     */
    @Override
    public void getFollowNewCommentOnOffer(String offerId, OfferObject offer) {
        if (offer == null || HawkUtil.get("auth_visitor", Boolean.FALSE)) return;
        ApiResource.enqueue(mApi.getFollowNewCommentOnOffer(offerId), new OnFinishedListener<CommentLikeResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
            }

            @Override
            public void onSuccess(@NonNull CommentLikeResponse response) {
                mView.updateGetFollowNewCommentOnOffer(isFollowing(response));
            }
        });
    }

    /**
     * The server toggles the subscription and answers with the new state.
     */
    @Override
    public void followNewCommentOnOffer(String offerId, int errorCode) {
        ApiResource.enqueue(mApi.postFollowNewCommentOnOffer(offerId), new OnFinishedListener<CommentLikeResponse>() {
            @Override
            public void onStart() {
                mView.failedFollowNewCommentOffer();
                mView.resetFollowNewCommentOffer();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedFollowNewCommentOffer();
                mView.resetFollowNewCommentOffer();
            }

            @Override
            public void onSuccess(@NonNull CommentLikeResponse response) {
                mView.updateFollowComment(isFollowing(response), errorCode);
            }
        });
    }

    private static boolean isFollowing(CommentLikeResponse response) {
        return "follow".equalsIgnoreCase(response.getAction());
    }
}
