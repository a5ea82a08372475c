package br.com.velvilor.app.models.search;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comparai.ComparaiDTO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a search result page: offers, price comparisons, a spelling suggestion, the
 * page count and the ids of the user's wishlist terms.
 */
public class ResultOffersResponse {

    @SerializedName("offers")
    @Expose
    private List<OfferObject> offers;
    @SerializedName("comparai_offers")
    @Expose
    private List<ComparaiDTO> comparaiOffers;
    @SerializedName("suggestion")
    @Expose
    private String suggestion;
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;
    @SerializedName("wishlist_ids")
    @Expose
    private List<String> wishlistIds;

    public List<OfferObject> getOffers() {
        return offers;
    }

    public List<ComparaiDTO> getComparaiOffers() {
        return comparaiOffers;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<String> getWishlistIds() {
        return wishlistIds;
    }
}
