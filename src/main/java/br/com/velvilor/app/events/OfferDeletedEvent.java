/*
 * Holds the ListOffer that an offer-deleted event refers to; the setter lets the same event
 * instance carry a different offer afterwards.
 */
package br.com.velvilor.app.events;

import br.com.velvilor.app.models.ListOffer;

public class OfferDeletedEvent {
    private ListOffer listOffer;

    public OfferDeletedEvent(ListOffer listOffer) {
        this.listOffer = listOffer;
    }

    public ListOffer getListOffer() {
        return listOffer;
    }

    public void setListOffer(ListOffer listOffer) {
        this.listOffer = listOffer;
    }
}
