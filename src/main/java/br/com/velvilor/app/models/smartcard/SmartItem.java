package br.com.velvilor.app.models.smartcard;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.ui.timeline.offersinhigh.OfferFilterTimelineInHigh;

/**
 * One row of a timeline list: an offer, a smart card (banner), the filter header of the best
 * offers or the end-of-list marker. The kind is fixed by the constructor.
 */
public class SmartItem {

    private enum Kind {
        OFFER, BANNER, HEADER_FILTER, VIEW_END_PAGE
    }

    private final Kind kind;
    private OfferObject offer;
    private Banner banner;
    private OfferFilterTimelineInHigh filter;

    public SmartItem(OfferObject offer) {
        this.kind = Kind.OFFER;
        this.offer = offer;
    }

    public SmartItem(Banner banner) {
        this.kind = Kind.BANNER;
        this.banner = banner;
    }

    public SmartItem(OfferFilterTimelineInHigh filter) {
        this.kind = Kind.HEADER_FILTER;
        this.filter = filter;
    }

    public SmartItem(ViewEndPageHighOffers viewEndPage) {
        this.kind = Kind.VIEW_END_PAGE;
    }

    public OfferObject getOffer() {
        return offer;
    }

    public void setOffer(OfferObject offer) {
        this.offer = offer;
    }

    public Banner getBanner() {
        return banner;
    }

    public OfferFilterTimelineInHigh getFilter() {
        return filter;
    }

    public boolean isOffer() {
        return kind == Kind.OFFER;
    }

    public boolean isBanner() {
        return kind == Kind.BANNER;
    }

    /**
     * Smart cards are the banners of the list.
     */
    public boolean isSmartCard() {
        return isBanner();
    }

    public boolean isHeaderFilter() {
        return kind == Kind.HEADER_FILTER;
    }

    public boolean isViewEndPage() {
        return kind == Kind.VIEW_END_PAGE;
    }
}
