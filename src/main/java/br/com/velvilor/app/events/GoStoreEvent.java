package br.com.velvilor.app.events;

import br.com.velvilor.app.models.OfferObject;

/**
 * Asks to go to the store of an offer: the offer, whether it carries the app tag ("[APP]") and
 * the screen it was opened from.
 */
public class GoStoreEvent {
    private final OfferObject offer;
    private final boolean containsTagApp;
    private final String originScreen;

    public GoStoreEvent(OfferObject offer, boolean containsTagApp) {
        this(offer, containsTagApp, null);
    }

    public GoStoreEvent(OfferObject offer, boolean containsTagApp, String originScreen) {
        this.offer = offer;
        this.containsTagApp = containsTagApp;
        this.originScreen = originScreen;
    }

    public OfferObject getOffer() {
        return offer;
    }

    public String getOriginScreen() {
        return originScreen;
    }

    public boolean containsTagApp() {
        return containsTagApp;
    }
}
