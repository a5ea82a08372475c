package br.com.velvilor.app.models.smartcard;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.ui.timeline.offersinhigh.OfferFilterTimelineInHigh;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a timeline list in display order: offers with the smart cards placed among them,
 * and for the best offers list its filter header and end marker. Positions are adapter
 * positions. Several names of the same operation exist because each timeline adapter was written
 * against its own one.
 */
public class SmartCardsList {

    private final List<SmartItem> items = new ArrayList<>();
    private int selectedPosition;

    public List<SmartItem> getItems() {
        return items;
    }

    public SmartItem getItem(int position) {
        return items.get(position);
    }

    public SmartItem getItemAt(int position) {
        return getItem(position);
    }

    public SmartItem getCard(int position) {
        return getItem(position);
    }

    public OfferObject getOffer(int position) {
        return items.get(position).getOffer();
    }

    public OfferObject getOfferAt(int position) {
        return getOffer(position);
    }

    public Banner getBanner(int position) {
        return items.get(position).getBanner();
    }

    public Banner getBannerAt(int position) {
        return getBanner(position);
    }

    public Banner getSmartCard(int position) {
        return getBanner(position);
    }

    /**
     * Appends an offer at the end of the list.
     */
    public void addOffer(OfferObject offer) {
        items.add(new SmartItem(offer));
    }

    /**
     * Puts an offer at the top of the list.
     */
    public void insertOffer(OfferObject offer) {
        items.add(0, new SmartItem(offer));
    }

    /**
     * Puts the given offers (the copies kept after the offer detail changed them) in place of the
     * rows of the same offers; the other rows stay.
     */
    public void setOffers(List<OfferObject> offers) {
        for (OfferObject offer : offers) {
            for (SmartItem item : items) {
                if (item.isOffer() && offer.getOfferIdValue().equals(item.getOffer().getOfferIdValue())) {
                    item.setOffer(offer);
                }
            }
        }
    }

    public void replaceOffers(List<OfferObject> offers) {
        setOffers(offers);
    }

    /**
     * Inserts the banner at its own position; a position past the end appends it.
     */
    public void addBanner(Banner banner) {
        int position = Math.max(0, Math.min(banner.getPosition(), items.size()));
        items.add(position, new SmartItem(banner));
    }

    public void addHeaderFilter(OfferFilterTimelineInHigh filter) {
        items.add(new SmartItem(filter));
    }

    public void addViewEndPage(ViewEndPageHighOffers viewEndPage) {
        items.add(new SmartItem(viewEndPage));
    }

    /**
     * The offers of the list in display order, without the other rows.
     */
    public List<OfferObject> getOffers() {
        List<OfferObject> offers = new ArrayList<>();
        for (SmartItem item : items) {
            if (item.isOffer()) {
                offers.add(item.getOffer());
            }
        }
        return offers;
    }

    public int getOfferCount() {
        int count = 0;
        for (SmartItem item : items) {
            if (item.isOffer()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The topmost offer, or null when the list holds none.
     */
    public OfferObject getFirstOffer() {
        for (SmartItem item : items) {
            if (item.isOffer()) {
                return item.getOffer();
            }
        }
        return null;
    }

    /**
     * Paging cursor: the id of the last offer, or null when the list holds none.
     */
    public String getCursor() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isOffer()) {
                return items.get(i).getOffer().getOfferIdValue();
            }
        }
        return null;
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    public void removeItemAt(int position) {
        removeAt(position);
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public int getSize() {
        return size();
    }

    public int getCount() {
        return size();
    }

    /**
     * Index of the last row; -1 when the list is empty.
     */
    public int getLastPosition() {
        return items.size() - 1;
    }

    public int getLastIndex() {
        return getLastPosition();
    }

    public int getInsertPosition() {
        return getLastPosition();
    }

    /**
     * Position of the row picked in the selection header; 0 is the first.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelection(int selectedPosition) {
        setSelectedPosition(selectedPosition);
    }
}
