/*
 * Gson fills whichever keys a reply carries, so one class serves both coupon entries and store
 * entries, and the getters return each field as parsed without choosing among alternatives. Only
 * bookmarked and following can change afterwards, through their setters, which change only this
 * object.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a coupon, or of a store with its coupon count in the store lists.
 */
public class Coupon {

    /**
     * The id is kept as text; Gson reads a JSON number here as its digits, so 7 becomes "7".
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * title, name, headline and subtitle are separate keys, each with its own getter; an entry of
     * one shape leaves the others null.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("headline")
    @Expose
    private String headline;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("instructions")
    @Expose
    private String instructions;
    /**
     * The four link keys (link, url, leave_url, redirect_url) are kept apart; nothing here picks
     * one or builds one from another.
     */
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("leave_url")
    @Expose
    private String leaveUrl;
    @SerializedName("redirect_url")
    @Expose
    private String redirectUrl;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Images come under photo, photo_url, store_image and store_photo; each may be null
     * independently of the others.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    /**
     * store and store_id are both text; store keeps whatever value the store key carries, separate
     * from store_name and store_slug.
     */
    @SerializedName("store")
    @Expose
    private String store;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_slug")
    @Expose
    private String storeSlug;
    @SerializedName("store_image")
    @Expose
    private String storeImage;
    @SerializedName("store_photo")
    @Expose
    private String storePhoto;
    /**
     * couponCount is text, so a count of 3 arrives as "3" and needs parsing before any arithmetic.
     */
    @SerializedName("coupon_count")
    @Expose
    private String couponCount;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    /**
     * Both flags default to false when their key is absent, which reads the same as an explicit
     * false.
     */
    @SerializedName("bookmarked")
    @Expose
    private boolean bookmarked;
    @SerializedName("following")
    @Expose
    private boolean following;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getLeaveUrl() {
        return leaveUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getStore() {
        return store;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreSlug() {
        return storeSlug;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStorePhoto() {
        return storePhoto;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Changes only this object's flag; nothing here sends it anywhere, so keeping the server in
     * step is the caller's work.
     */
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
