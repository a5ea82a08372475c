package br.com.velvilor.app.events;

import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.models.OfferObject;

/**
 * Posted when the offer detail finished loading its offer. The older detail screen posts a
 * {@link ListOffer} instead.
 */
public class OfferLoadedEvent {
    private final OfferObject offer;
    private final ListOffer listOffer;

    public OfferLoadedEvent(OfferObject offer) {
        this.offer = offer;
        this.listOffer = null;
    }

    public OfferLoadedEvent(ListOffer listOffer) {
        this.offer = null;
        this.listOffer = listOffer;
    }

    public OfferObject getOffer() {
        return offer;
    }
}
