package br.com.velvilor.app.models;

import br.com.velvilor.app.models.offer.ModifiedFieldsDTO;
import br.com.velvilor.app.models.offer.OfferErrorDTO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson body of an offer suggestion and, as the reply, the same object with the validation
 * errors found (empty when the offer was accepted).
 */
public class OfferSuggestionDTO {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("coupon")
    @Expose
    private String coupon;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("more_info")
    @Expose
    private String moreInfo;
    @SerializedName("modified_fields")
    @Expose
    private ModifiedFieldsDTO modifiedFields;
    @SerializedName("price_type")
    @Expose
    private String priceType;
    @SerializedName("errors")
    @Expose
    private List<OfferErrorDTO> errors;

    public OfferSuggestionDTO(String url, String title, Double price, String coupon, String image, String moreInfo) {
        this.url = url;
        this.title = title;
        this.price = price;
        this.coupon = coupon;
        this.image = image;
        this.moreInfo = moreInfo;
    }

    /**
     * Suggestion made from a fetched page, telling which of the fetched values the user changed.
     */
    public OfferSuggestionDTO(String url, String title, Double price, String coupon, String image, String moreInfo,
                              ModifiedFieldsDTO modifiedFields) {
        this(url, title, price, coupon, image, moreInfo);
        this.modifiedFields = modifiedFields;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /**
     * A reply without an errors key means no errors.
     */
    public List<OfferErrorDTO> getErrors() {
        return errors == null ? new ArrayList<>() : errors;
    }
}
