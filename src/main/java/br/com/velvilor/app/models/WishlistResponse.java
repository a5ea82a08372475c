/*
 * Collects every field a wishlist reply may carry. Gson fills the ones present, so a caller reads
 * the field its request returns and gets null for the rest.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the wishlist replies. wishlist and data hold the terms; id is the id of a term
 * just added.
 */
public class WishlistResponse {

    /**
     * success is a primitive boolean, so a reply without the key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("data")
    @Expose
    private List<WishlistItem> data;
    @SerializedName("wishlist")
    @Expose
    private List<WishlistItem> wishlist;
    @SerializedName("suggestions")
    @Expose
    private List<String> suggestions;

    public boolean isSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public String getError() {
        return error;
    }

    public List<WishlistItem> getData() {
        return data;
    }

    public List<WishlistItem> getWishlist() {
        return wishlist;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    /**
     * Lets a caller replace the parsed suggestions list after the reply arrives.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }
}
