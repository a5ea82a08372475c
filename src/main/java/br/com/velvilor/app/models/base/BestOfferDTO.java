package br.com.velvilor.app.models.base;

import br.com.velvilor.app.models.OfferObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a page of offers of the v3 lists (recent, best, landing pages). after is the
 * cursor of the next (older) page and before that of newer offers; each screen reads them under
 * its own getter name.
 */
public class BestOfferDTO {

    @SerializedName("offers")
    @Expose
    private List<OfferObject> offers;
    @SerializedName("after")
    @Expose
    private String after;
    @SerializedName("before")
    @Expose
    private String before;

    public List<OfferObject> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferObject> offers) {
        this.offers = offers;
    }

    public String getAfter() {
        return after;
    }

    public String getAfterId() {
        return after;
    }

    public String getAfterOfferId() {
        return after;
    }

    public String getBeforeId() {
        return before;
    }

    @Override
    public String toString() {
        return "BestOfferDTO{" +
                "offers=" + (offers == null ? 0 : offers.size()) +
                ", after='" + after + '\'' +
                ", before='" + before + '\'' +
                '}';
    }
}
