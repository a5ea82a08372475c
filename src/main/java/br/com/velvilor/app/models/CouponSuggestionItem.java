package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a suggested coupon alert: a store or category the user may follow.
 */
public class CouponSuggestionItem {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;

    public String getName() {
        return name;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
