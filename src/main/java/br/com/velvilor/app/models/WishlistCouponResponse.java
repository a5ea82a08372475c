package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the coupon alert tab: the followed items and suggestions.
 */
public class WishlistCouponResponse {

    @SerializedName("coupons")
    @Expose
    private List<WishlistCouponItem> coupons;
    @SerializedName("suggestions")
    @Expose
    private List<CouponSuggestionItem> suggestions;

    public List<WishlistCouponItem> getCoupons() {
        return coupons;
    }

    public List<CouponSuggestionItem> getSuggestions() {
        return suggestions;
    }
}
