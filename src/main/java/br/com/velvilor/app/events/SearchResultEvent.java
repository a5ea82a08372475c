package br.com.velvilor.app.events;

import br.com.velvilor.app.models.OfferObject;

/**
 * A search result was tapped: its id, its type ("offer_type" or "coupon_type") and, for an
 * offer, the offer itself.
 */
public class SearchResultEvent {
    private final String id;
    private final String type;
    private final OfferObject offer;

    public SearchResultEvent(String id, String type) {
        this(id, type, null);
    }

    public SearchResultEvent(String id, String type, OfferObject offer) {
        this.id = id;
        this.type = type;
        this.offer = offer;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public OfferObject getOffer() {
        return offer;
    }
}
