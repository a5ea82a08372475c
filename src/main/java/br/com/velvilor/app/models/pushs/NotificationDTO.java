/*
 * Gson fills every annotated field of a notification from its snake_case key. The app adds the
 * transient header and typeHeader fields itself, and Gson neither reads nor writes them. After
 * parsing, setters can change only icon, date, read state and the header data; all other fields
 * keep what the server sent. toString prints only id, text, status, isNew, isRead, url, linkType
 * and linkId.
 */
package br.com.velvilor.app.models.pushs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification of the notification tabs, with its place in the list (position).
 * The list also holds header rows built by the app (header true, with their typeHeader). The link
 * fields say where a tap on the notification leads.
 */
public class NotificationDTO {

    /**
     * Which section a header row opens: the new notifications or the previous ones.
     */
    public enum TypeHeaderEnum {
        NEWS_ONE,
        PREVIOUS
    }

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("title_badge")
    @Expose
    private String titleBadge;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Gson leaves a missing boolean key false, so an absent is_new reads as not new.
     */
    @SerializedName("is_new")
    @Expose
    private boolean isNew;
    /**
     * setRead changes this after parsing, so the value shown can differ from what the server sent.
     */
    @SerializedName("is_read")
    @Expose
    private boolean isRead;
    @SerializedName("is_wishlist_offer")
    @Expose
    private boolean isWishlistOffer;
    /**
     * This flag and the two badge flags below stay false when their key is absent.
     */
    @SerializedName("image_border")
    @Expose
    private boolean imageBorder;
    @SerializedName("exclude_badge")
    @Expose
    private boolean excludeBadge;
    @SerializedName("star_badge")
    @Expose
    private boolean starBadge;
    /**
     * The url and the four link fields are plain strings, read as sent. Any of them is null when
     * its key is absent.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("link_id")
    @Expose
    private String linkId;
    @SerializedName("link_title")
    @Expose
    private String linkTitle;
    @SerializedName("link_params")
    @Expose
    private String linkParams;
    /**
     * Comes from the JSON and has no setter. It is 0 when the key is absent.
     */
    @SerializedName("position")
    @Expose
    private int position;
    /**
     * Because this field is transient, every parsed notification starts with header false. Only
     * setHeader marks a row as a header.
     */
    private transient boolean header;
    /**
     * Null for each parsed notification until setTypeHeader is called.
     */
    private transient TypeHeaderEnum typeHeader;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleBadge() {
        return titleBadge;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isWishlistOffer() {
        return isWishlistOffer;
    }

    public boolean hasImageBorder() {
        return imageBorder;
    }

    public boolean isExcludeBadge() {
        return excludeBadge;
    }

    public boolean isStarBadge() {
        return starBadge;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkParams() {
        return linkParams;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * Marks a row as a header and leaves its server fields as they are.
     */
    public void setHeader(boolean header) {
        this.header = header;
    }

    public TypeHeaderEnum getTypeHeader() {
        return typeHeader;
    }

    public void setTypeHeader(TypeHeaderEnum typeHeader) {
        this.typeHeader = typeHeader;
    }

    /**
     * Leaves out the subtitle, image, badge, position and header fields.
     */
    @Override
    public String toString() {
        return "NotificationDTO{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", status='" + status + '\'' +
                ", isNew=" + isNew +
                ", isRead=" + isRead +
                ", url='" + url + '\'' +
                ", linkType='" + linkType + '\'' +
                ", linkId='" + linkId + '\'' +
                '}';
    }
}
