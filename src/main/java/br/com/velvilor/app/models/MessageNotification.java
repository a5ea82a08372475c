/*
 * Mutable holder for one push message: the code that reads the push payload fills it through the
 * setters, and the notification is then built from the getters. Apart from accessors, the only
 * code is getNotificationId, which turns the id into an int, and toString, which prints every
 * field except imageBitmap. The id has a setter but no getter, so it is read only through those
 * two methods.
 */
package br.com.velvilor.app.models;

import android.graphics.Bitmap;

/**
 * A push message as read from the push payload map. redirect, image, imageType and typePush
 * start empty rather than null, so a payload without them can still be inspected; imageBitmap is
 * the downloaded image, imageType its size ("small" or large).
 */
public class MessageNotification {

    private String id;
    private String channelId;
    private String title;
    private String message;
    /**
     * Starting as an empty string means getRedirect returns "" rather than null until a setter
     * stores something else, so callers can call String methods on it directly.
     */
    private String redirect = "";
    private String subitem;
    private String image = "";
    /**
     * Holds the downloaded image itself and is left out of toString.
     */
    private Bitmap imageBitmap;
    private String imageType = "";
    private String source;
    private String medium;
    private String campaign;
    private String content;
    private String pageTitle;
    private String pushId;
    /**
     * Like redirect and image, this starts empty, so getTypePush gives "" until setTypePush is
     * called.
     */
    private String typePush = "";
    private String uniqueId;
    private String offerId;
    /**
     * Primitive, so it is false until setWishlist is called.
     */
    private boolean wishlist;

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getSubitem() {
        return subitem;
    }

    public void setSubitem(String subitem) {
        this.subitem = subitem;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getImageType() {
        return imageType;
    }

    /**
     * Writes imageType; the method name differs from both the field and getImageType.
     */
    public void setImageSize(String imageType) {
        this.imageType = imageType;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the same source value as getSource; there is no separate analytics field.
     */
    public String getAnalyticsSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTypePush() {
        return typePush;
    }

    public void setTypePush(String typePush) {
        this.typePush = typePush;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public boolean isWishlist() {
        return wishlist;
    }

    public void setWishlist(boolean wishlist) {
        this.wishlist = wishlist;
    }

    /**
     * Android notification id of this push, derived from the push id so that the same push always
     * maps to the same notification; 0 without an id.
     */
    public int getNotificationId() {
        // String.hashCode is fixed for a given string, so id "a" always gives 97. Different ids
        // can still produce the same int, and an id that hashes to 0 matches the no-id case.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Each String is quoted and a null field prints as the word null, so an unset id shows as
        // id='null'.
        return "MessageNotification{" +
                "id='" + id + '\'' +
                ", channelId='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", redirect='" + redirect + '\'' +
                ", subitem='" + subitem + '\'' +
                ", image='" + image + '\'' +
                ", imageType='" + imageType + '\'' +
                ", source='" + source + '\'' +
                ", medium='" + medium + '\'' +
                ", campaign='" + campaign + '\'' +
                ", content='" + content + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", pushId='" + pushId + '\'' +
                ", typePush='" + typePush + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", offerId='" + offerId + '\'' +
                ", wishlist=" + wishlist +
                '}';
    }
}
