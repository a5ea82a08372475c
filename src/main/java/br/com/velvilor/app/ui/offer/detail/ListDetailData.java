/*
 * A plain holder whose only logic is in the type tests. The is… methods compare the type so
 * callers can branch without switching on ListTypeEnum. getViewType forwards to the enum, so the
 * adapter's view type follows the row type.
 */
package br.com.velvilor.app.ui.offer.detail;

import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.RelatedOffer;
import br.com.velvilor.app.ui.offer.detail.enums.ListTypeEnum;

import java.util.List;

/**
 * One row of the offer detail list. The type decides the view holder; only the field that belongs
 * to that type is filled (offer, comment or the header counts).
 */
public class ListDetailData {

    private ListTypeEnum type;
    private OfferObject offer;
    private Comment comment;
    private List<RelatedOffer> relatedOffers;
    /**
     * Counts used by header rows; they stay 0 on other rows.
     */
    private int commentsCount;
    private int reviewsCount;

    public ListTypeEnum getType() {
        return type;
    }

    public void setType(ListTypeEnum type) {
        this.type = type;
    }

    /**
     * Needs setType first; a row with no type throws NullPointerException here.
     */
    public int getViewType() {
        return type.getViewType();
    }

    public OfferObject getOffer() {
        return offer;
    }

    public void setOffer(OfferObject offer) {
        this.offer = offer;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<RelatedOffer> getRelatedOffers() {
        return relatedOffers;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public boolean isOffer() {
        return type == ListTypeEnum.OFFER;
    }

    public boolean isComment() {
        return type == ListTypeEnum.COMMENT;
    }

    public boolean isReview() {
        return type == ListTypeEnum.REVIEW;
    }

    public boolean isCommentHeader() {
        return type == ListTypeEnum.COMMENT_HEADER;
    }

    public boolean isEmptyPlaceholder() {
        // The comment and review placeholders count as one kind here, so callers that need to tell
        // them apart must compare getType().
        return type == ListTypeEnum.EMPTY_PLACEHOLDER || type == ListTypeEnum.EMPTY_PLACEHOLDER_REVIEWS;
    }

    /**
     * The progress-bar row is what counts as loading.
     */
    public boolean isLoading() {
        return type == ListTypeEnum.PROGRESS_BAR;
    }
}
