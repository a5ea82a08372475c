package br.com.velvilor.app.events;

import br.com.velvilor.app.models.ListOffer;

/**
 * Posted when the data of an offer changed.
 */
public class OfferDataChangedEvent {
    private final ListOffer offer;

    public OfferDataChangedEvent(ListOffer offer) {
        this.offer = offer;
    }

    public ListOffer getOffer() {
        return offer;
    }
}
