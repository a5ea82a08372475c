package br.com.velvilor.app.events;

/**
 * Asks to open a related offer.
 */
public class RelatedOfferEvent {
    private final String offerId;

    public RelatedOfferEvent(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
