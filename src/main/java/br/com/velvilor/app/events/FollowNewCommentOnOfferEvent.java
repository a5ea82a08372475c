package br.com.velvilor.app.events;

/**
 * Asks to follow new comments on an offer.
 */
public class FollowNewCommentOnOfferEvent {
    private final String offerId;

    public FollowNewCommentOnOfferEvent(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
