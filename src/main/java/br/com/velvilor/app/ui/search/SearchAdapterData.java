/*
 * Holds one row's data as a plain mutable bean: a text string, two state flags, eleven separate
 * boolean type flags and three recommendation lists, each filled through its own setter. Several
 * readers share a field: getTitle and getText both read text, isSponsored reads highlighted,
 * isClearHidden reads historyEmpty, and isHistory and isRecentHeaderType both read
 * recentHeaderType. Nothing here checks how many type flags are true. Every flag starts false and
 * every list starts null until its setter runs.
 */
package br.com.velvilor.app.ui.search;

import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;

import java.util.List;

/**
 * One row of the search start screen or of the autocomplete list. Exactly one of the type flags is
 * set; SearchAdapter picks the view holder from it. Header and term rows carry their text, the
 * recommendation rows carry their lists.
 */
public class SearchAdapterData {

    /**
     * Read by both getText and getTitle, so one setText call changes both.
     */
    private String text;
    /**
     * Reported through isSponsored; stays false unless setHighlighted(true) is called.
     */
    private boolean highlighted;
    /**
     * Reported through isClearHidden, so true here means the clear button is hidden.
     */
    private boolean historyEmpty;

    private boolean offerType;
    private boolean contentType;
    private boolean historyItemType;
    private boolean suggestionType;
    /**
     * Read by both isRecentHeaderType and isHistory, which always agree.
     */
    private boolean recentHeaderType;
    private boolean mostSearchedHeaderType;
    private boolean mostSearchedItemType;
    private boolean brandsHeaderType;
    private boolean brandsType;
    private boolean cashbackAmeType;
    private boolean primeDayType;

    /**
     * The lists are null until set, so a reader of a row that is not an offer, content or brands
     * row gets null and must handle it.
     */
    private List<RecommendedOfferDTO> offer;
    private List<RecommendedContentDTO> content;
    private List<RecommendedBrand> brands;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Rows show their text as the title.
     */
    public String getTitle() {
        return text;
    }

    /**
     * Highlighted terms are the sponsored ones.
     */
    public boolean isSponsored() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * The recent-searches header hides its clear button while there is no history.
     */
    public boolean isClearHidden() {
        return historyEmpty;
    }

    public void setHistoryEmpty(boolean historyEmpty) {
        this.historyEmpty = historyEmpty;
    }

    /**
     * True for the recent-searches header.
     */
    public boolean isHistory() {
        return recentHeaderType;
    }

    public boolean isOfferType() {
        return offerType;
    }

    public void setOfferType(boolean offerType) {
        this.offerType = offerType;
    }

    public boolean isContentType() {
        return contentType;
    }

    public void setContentType(boolean contentType) {
        this.contentType = contentType;
    }

    public boolean isHistoryItemType() {
        return historyItemType;
    }

    public void setHistoryItemType(boolean historyItemType) {
        this.historyItemType = historyItemType;
    }

    public boolean isSuggestionType() {
        return suggestionType;
    }

    public void setSuggestionType(boolean suggestionType) {
        this.suggestionType = suggestionType;
    }

    public boolean isRecentHeaderType() {
        return recentHeaderType;
    }

    public void setRecentHeaderType(boolean recentHeaderType) {
        this.recentHeaderType = recentHeaderType;
    }

    public boolean isMostSearchedHeaderType() {
        return mostSearchedHeaderType;
    }

    public void setMostSearchedHeaderType(boolean mostSearchedHeaderType) {
        this.mostSearchedHeaderType = mostSearchedHeaderType;
    }

    public void setMostSearchedItemType(boolean mostSearchedItemType) {
        this.mostSearchedItemType = mostSearchedItemType;
    }

    public boolean isBrandsHeaderType() {
        return brandsHeaderType;
    }

    public void setBrandsHeaderType(boolean brandsHeaderType) {
        this.brandsHeaderType = brandsHeaderType;
    }

    public boolean isBrandsType() {
        return brandsType;
    }

    public void setBrandsType(boolean brandsType) {
        this.brandsType = brandsType;
    }

    public boolean isCashbackAmeType() {
        return cashbackAmeType;
    }

    public void setCashbackAmeType(boolean cashbackAmeType) {
        this.cashbackAmeType = cashbackAmeType;
    }

    public boolean isPrimeDayType() {
        return primeDayType;
    }

    public void setPrimeDayType(boolean primeDayType) {
        this.primeDayType = primeDayType;
    }

    public List<RecommendedOfferDTO> getOffer() {
        return offer;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getOffer.
     */
    public void setOffer(List<RecommendedOfferDTO> offer) {
        this.offer = offer;
    }

    public List<RecommendedContentDTO> getContent() {
        return content;
    }

    public void setContent(List<RecommendedContentDTO> content) {
        this.content = content;
    }

    public List<RecommendedBrand> getBrands() {
        return brands;
    }

    /**
     * Same as the other list setters: the reference is kept as passed, and null is accepted.
     */
    public void setBrands(List<RecommendedBrand> brands) {
        this.brands = brands;
    }
}
