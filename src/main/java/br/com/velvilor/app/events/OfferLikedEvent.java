/*
 * Immutable message holding one offer id, set in the constructor and returned unchanged by its
 * getter.
 */
package br.com.velvilor.app.events;

/**
 * Asks to like an offer.
 */
public class OfferLikedEvent {
    private final String offerId;

    public OfferLikedEvent(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
