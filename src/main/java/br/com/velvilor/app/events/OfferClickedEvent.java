package br.com.velvilor.app.events;

import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.models.OfferObject;

/**
 * An offer was tapped: the offer and the screen it was tapped on. The older lists post a
 * {@link ListOffer} instead.
 */
public class OfferClickedEvent {
    private final OfferObject offer;
    private final String originScreen;
    private final ListOffer listOffer;

    public OfferClickedEvent(ListOffer listOffer) {
        this.offer = null;
        this.originScreen = null;
        this.listOffer = listOffer;
    }

    public OfferClickedEvent(OfferObject offer) {
        this(offer, null);
    }

    public OfferClickedEvent(OfferObject offer, String originScreen) {
        this.offer = offer;
        this.originScreen = originScreen;
        this.listOffer = null;
    }

    public OfferObject getOffer() {
        return offer;
    }

    public String getOriginScreen() {
        return originScreen;
    }

    public ListOffer getListOffer() {
        return listOffer;
    }
}
