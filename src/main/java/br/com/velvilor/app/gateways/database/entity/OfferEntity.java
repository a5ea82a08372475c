package br.com.velvilor.app.gateways.database.entity;

import br.com.velvilor.app.models.OfferObject;

/**
 * A timeline offer as kept in the local offer store: its id and the offer itself.
 */
public class OfferEntity {

    private final String offerId;
    private final OfferObject offer;

    public OfferEntity(String offerId, OfferObject offer) {
        this.offerId = offerId;
        this.offer = offer;
    }

    public OfferObject getOffer() {
        return offer;
    }
}
