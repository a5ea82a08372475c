/*
 * Holds one smart card entry as Gson reads it: texts, image, redirect, colours and counters as
 * strings, plus two booleans. Only text, redirect and nativeProperty have setters, so the app can
 * adjust a parsed entry or fill in one it creates itself.
 */
package br.com.velvilor.app.models.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a smart card: a banner image, a story, a tag or a small offer, blog or forum
 * card. nativeProperty marks entries the app builds itself.
 */
public class BannerData {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("redirect")
    @Expose
    private String redirect;
    /**
     * Names the analytics event for this entry alone; BannerProperties carries a separate
     * card-level click_event.
     */
    @SerializedName("click_event")
    @Expose
    private String clickEvent;
    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("audiodescription")
    @Expose
    private String audiodescription;
    /**
     * count and highlight are strings even when they hold numbers, so a caller converting them
     * must handle null and non-numeric text.
     */
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("highlight")
    @Expose
    private String highlight;
    @SerializedName("store_offer")
    @Expose
    private String storeOffer;
    @SerializedName("tag_color")
    @Expose
    private String tagColor;
    @SerializedName("tag_text")
    @Expose
    private String tagText;
    /**
     * These are primitive booleans, so a missing wishlist or native_property key reads as false.
     * An entry from the server is therefore non-native unless it says otherwise.
     */
    @SerializedName("wishlist")
    @Expose
    private boolean wishlist;
    @SerializedName("native_property")
    @Expose
    private boolean nativeProperty;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    /**
     * setText and setRedirect overwrite the values Gson parsed, and no copy of the old value is
     * kept.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public String getBackground() {
        return background;
    }

    public String getAudiodescription() {
        return audiodescription;
    }

    public String getCount() {
        return count;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getStoreOffer() {
        return storeOffer;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagText() {
        return tagText;
    }

    public boolean isWishlist() {
        return wishlist;
    }

    public boolean getNativeProperty() {
        return nativeProperty;
    }

    public void setNativeProperty(boolean nativeProperty) {
        this.nativeProperty = nativeProperty;
    }
}
