/*
 * Gson builds the three lists from most_searched_terms, recommended_content and recommended_offer,
 * parsing each element with its own model class. The getters return the stored lists themselves.
 */
package br.com.velvilor.app.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the search screen content: trending terms, recommended categories and offers.
 */
public class SearchDTO {

    /**
     * A key absent from the JSON leaves its list null rather than empty, so callers must check
     * before iterating.
     */
    @SerializedName("most_searched_terms")
    @Expose
    private List<RecommendedSearchDTO> mostSearchedTerms;
    @SerializedName("recommended_content")
    @Expose
    private List<RecommendedContentDTO> recommendedContent;
    @SerializedName("recommended_offer")
    @Expose
    private List<RecommendedOfferDTO> recommendedOffer;

    public List<RecommendedSearchDTO> getMostSearchedTerms() {
        return mostSearchedTerms;
    }

    public List<RecommendedContentDTO> getRecommendedContent() {
        return recommendedContent;
    }

    public List<RecommendedOfferDTO> getRecommendedOffer() {
        return recommendedOffer;
    }
}
