/*
 * Bundles the three lists of one store-list reply. stores and keywords share the
 * WishlistCouponItem shape, while highlighted uses HighlightedDTO. Each getter returns the list
 * Gson built as it is, or null when its key is absent.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the store list: stores, highlighted stores and the user's followed keywords.
 */
public class WishlistCouponStoresResponse {

    @SerializedName("stores")
    @Expose
    private List<WishlistCouponItem> stores;
    @SerializedName("highlighted")
    @Expose
    private List<HighlightedDTO> highlighted;
    @SerializedName("keywords")
    @Expose
    private List<WishlistCouponItem> keywords;

    public List<WishlistCouponItem> getStores() {
        return stores;
    }

    public List<HighlightedDTO> getHighlighted() {
        return highlighted;
    }

    public List<WishlistCouponItem> getKeywords() {
        return keywords;
    }
}
