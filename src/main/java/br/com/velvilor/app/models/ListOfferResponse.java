/*
 * Gson holder for an offer list reply, filled from JSON keys and read through getters. Only offers
 * and banners have setters, so those two lists can be swapped after parsing while the rest stays
 * as Gson set it. Absent keys leave lists and Strings null and success false.
 */
package br.com.velvilor.app.models;

import br.com.velvilor.app.models.banner.Banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the offer list replies: offers, banners placed among them, subcategory shortcuts
 * and, for the old screens, data, error and redirect.
 */
public class ListOfferResponse {

    /**
     * Primitive, so a reply without a success key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("offers")
    @Expose
    private List<OfferObject> offers;
    @SerializedName("banners")
    @Expose
    private List<Banner> banners;
    /**
     * data holds ListOffer items while offers holds OfferObject items; they are separate lists of
     * different types.
     */
    @SerializedName("data")
    @Expose
    private List<ListOffer> data;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("redirect")
    @Expose
    private String redirect;
    @SerializedName("redirect_url")
    @Expose
    private String redirectUrl;
    @SerializedName("subcategories")
    @Expose
    private List<SubcategoryResponse> subcategories;
    @SerializedName("userprop")
    @Expose
    private UserProp userprop;

    public boolean isSuccess() {
        return success;
    }

    public List<OfferObject> getOffers() {
        return offers;
    }

    /**
     * Replaces the list reference only; the previous list is neither copied nor merged.
     */
    public void setOffers(List<OfferObject> offers) {
        this.offers = offers;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<ListOffer> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<SubcategoryResponse> getSubcategories() {
        return subcategories;
    }

    public UserProp getUserprop() {
        return userprop;
    }
}
