/*
 * Holds one row of the search result list: a type enum plus the payload fields the adapter reads
 * for that type, with the other fields left null. The adapter calls getViewType2 to pick a layout,
 * then calls one content getter for the bound holder. The recommended list getters never return
 * null, so holders can iterate them directly.
 */
package br.com.velvilor.app.ui.search.adapter;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comparai.ComparaiDTO;
import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;
import br.com.velvilor.app.ui.search.WishlistTerm;

import java.util.ArrayList;
import java.util.List;

public class ApprovedOfferData {

    private String suggestion;
    private OfferObject offerObject;
    private List<RecommendedOfferDTO> recommendedOfferDTOS;
    private List<RecommendedContentDTO> recommendedContentDTOS;
    private WishlistTerm wishlist;
    private ComparaiDTO comparaiDTO;
    /**
     * Set to OFFER in the constructor, so a row built without a type is shown as a plain offer.
     */
    private ApprovedOfferAdapterEnum offerAdapterEnum;

    /**
     * Row index and highlight flag. In the adapter, only highlighted is read back, and only for
     * comparison rows.
     */
    private int itemIndex = 0;
    private boolean highlighted = false;
    /**
     * Comparison rows: whether the main search found no offer, and how many comparison rows there
     * are.
     */
    private boolean emptyResult = false;
    private int comparaiCount = 0;

    public ApprovedOfferData() {
        this.offerAdapterEnum = ApprovedOfferAdapterEnum.OFFER;
    }

    /**
     * When the stored list is null or empty, a new empty list is returned. Otherwise the stored
     * list itself is returned, so changes to it alter this row.
     */
    public List<RecommendedContentDTO> getRecommendedContentDTOS() {
        if (isNullOrEmpty(recommendedContentDTOS)) {
            return new ArrayList<>();
        }
        return recommendedContentDTOS;
    }

    /**
     * Follows the same null-to-empty rule as getRecommendedContentDTOS.
     */
    public List<RecommendedOfferDTO> getRecommendedOfferDTOS() {
        if (isNullOrEmpty(recommendedOfferDTOS)) {
            return new ArrayList<>();
        }
        return recommendedOfferDTOS;
    }

    private <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public ComparaiDTO getComparaiDTO() {
        return comparaiDTO;
    }

    public ApprovedOfferAdapterEnum getOfferAdapterEnum() {
        return offerAdapterEnum;
    }

    public OfferObject getOfferObject() {
        return offerObject;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Delegates to the enum's id, so if the enum was set to null this throws NullPointerException.
     */
    public int getViewType2() {
        return getOfferAdapterEnum().getViewType();
    }

    public WishlistTerm getWishlist() {
        return wishlist;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setComparaiDTO(ComparaiDTO comparaiDTO) {
        this.comparaiDTO = comparaiDTO;
    }

    public void setEmptyResult(boolean emptyResult) {
        this.emptyResult = emptyResult;
    }

    public void setComparaiCount(int comparaiCount) {
        this.comparaiCount = comparaiCount;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setOfferAdapterEnum(ApprovedOfferAdapterEnum offerAdapterEnum) {
        this.offerAdapterEnum = offerAdapterEnum;
    }

    public void setOfferObject(OfferObject offerObject) {
        this.offerObject = offerObject;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setRecommendedContentDTOS(List<RecommendedContentDTO> recommendedContentDTOS) {
        this.recommendedContentDTOS = recommendedContentDTOS;
    }

    public void setRecommendedOfferDTOS(List<RecommendedOfferDTO> recommendedOfferDTOS) {
        this.recommendedOfferDTOS = recommendedOfferDTOS;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setWishlist(WishlistTerm wishlist) {
        this.wishlist = wishlist;
    }

    /**
     * Leaves out the index, highlight, empty result and comparison count fields.
     */
    @Override
    public String toString() {
        return "ApprovedOfferData{" +
                "suggestion='" + suggestion + '\'' +
                ", offerObject=" + offerObject +
                ", recommendedOfferDTOS=" + recommendedOfferDTOS +
                ", recommendedContentDTOS=" + recommendedContentDTOS +
                ", wishlist='" + wishlist + '\'' +
                ", comparaiDTO=" + comparaiDTO +
                ", offerAdapterEnum=" + offerAdapterEnum +
                '}';
    }
}
