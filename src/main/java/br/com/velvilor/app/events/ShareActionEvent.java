/*
 * Mutable holder of an offer's share data: seven strings about the offer, a hidden flag and a
 * token. It is built with the no-argument constructor and filled through setters, some of which
 * have a second name that writes the same field. writeToParcel writes every field, and the Parcel
 * constructor reads them back in the same sequence, with CREATOR as the entry Android uses to
 * rebuild it.
 */
package br.com.velvilor.app.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks to share an offer. The cards fill it with the offer data; the share code adds the auth
 * token. Parcelable, because the hide/share bottom sheet keeps it in its arguments.
 */
public class ShareActionEvent implements Parcelable {
    private String offerId;
    private String offerTitle;
    private String offerPrice;
    private String offerOldPrice;
    private String categoryName;
    private String subcategoryName;
    private String storeName;
    private boolean hidden;
    private String token;

    /**
     * Leaves every string null and hidden false until the setters fill them.
     */
    public ShareActionEvent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering, or adding a
     * field on only one side, shifts every later value into the wrong field.
     */
    protected ShareActionEvent(Parcel in) {
        offerId = in.readString();
        offerTitle = in.readString();
        offerPrice = in.readString();
        offerOldPrice = in.readString();
        categoryName = in.readString();
        subcategoryName = in.readString();
        storeName = in.readString();
        // hidden travels as a byte, so any nonzero byte reads back as true.
        hidden = in.readByte() != 0;
        token = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<ShareActionEvent> CREATOR = new Creator<ShareActionEvent>() {
        @Override
        public ShareActionEvent createFromParcel(Parcel in) {
            return new ShareActionEvent(in);
        }

        @Override
        public ShareActionEvent[] newArray(int size) {
            return new ShareActionEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, title, price, old price, category, subcategory, store, hidden, then
        // token, and it must match the Parcel constructor. writeString accepts null, and
        // readString returns it as null.
        dest.writeString(offerId);
        dest.writeString(offerTitle);
        dest.writeString(offerPrice);
        dest.writeString(offerOldPrice);
        dest.writeString(categoryName);
        dest.writeString(subcategoryName);
        dest.writeString(storeName);
        // true is written as 1 and false as 0, which matches the nonzero test on read.
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(token);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    /** Same as {@link #setOfferTitle(String)}. */
    public void setTitle(String title) {
        this.offerTitle = title;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    /** Same as {@link #setOfferPrice(String)}. */
    public void setPrice(String price) {
        this.offerPrice = price;
    }

    public String getOfferOldPrice() {
        return offerOldPrice;
    }

    public void setOfferOldPrice(String offerOldPrice) {
        this.offerOldPrice = offerOldPrice;
    }

    /** Same as {@link #setOfferOldPrice(String)}. */
    public void setOldPrice(String oldPrice) {
        this.offerOldPrice = oldPrice;
    }

    /** The category name of the offer. */
    public String getCategory() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** The subcategory name of the offer. */
    public String getSubcategory() {
        return subcategoryName;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }

    /** The store name of the offer. */
    public String getStore() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
