/*
 * Carries an offer's display data (id, title, old and current price, store and product pictures,
 * store domain) between Android components as a Parcelable. Callers build it with the no-argument
 * constructor and setters. writeToParcel flattens seven string fields, and CREATOR rebuilds an
 * instance through the protected Parcel constructor, which must read them back in the same order.
 * The getters expose only those parcelled strings.
 */
package br.com.velvilor.components.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoOfferShare implements Parcelable {

    /**
     * extraInfo, imageUrl, color and favorite are set only through setters and are not written to
     * the parcel, so an instance rebuilt by CREATOR holds null for these strings and false for
     * favorite.
     */
    private String extraInfo;
    private String imageUrl;
    private String color;
    private boolean favorite;
    private String id;
    private String title;
    private String oldPrice;
    private String currentPrice;
    private String pictureStore;
    private String pictureProduct;
    private String storeDomain;

    public InfoOfferShare() {
    }

    /**
     * Android looks up this static field by name to unmarshal the class; createFromParcel hands
     * the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<InfoOfferShare> CREATOR = new Parcelable.Creator<InfoOfferShare>() {
        @Override
        public InfoOfferShare createFromParcel(Parcel in) {
            return new InfoOfferShare(in);
        }

        @Override
        public InfoOfferShare[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new InfoOfferShare[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, title, oldPrice, currentPrice, pictureStore, pictureProduct,
        // storeDomain must match the read order in the Parcel constructor; adding or moving a
        // field means changing both at the same position, or later strings land in the wrong
        // fields.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(oldPrice);
        dest.writeString(currentPrice);
        dest.writeString(pictureStore);
        dest.writeString(pictureProduct);
        dest.writeString(storeDomain);
    }

    protected InfoOfferShare(Parcel in) {
        id = in.readString();
        title = in.readString();
        oldPrice = in.readString();
        currentPrice = in.readString();
        pictureStore = in.readString();
        pictureProduct = in.readString();
        storeDomain = in.readString();
    }


    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getPictureProduct() {
        return pictureProduct;
    }

    public String getPictureStore() {
        return pictureStore;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    public String getTitle() {
        return title;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }



    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }





    public void setId(String id) {
        this.id = id;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }



    public void setPictureProduct(String pictureProduct) {
        this.pictureProduct = pictureProduct;
    }

    public void setPictureStore(String pictureStore) {
        this.pictureStore = pictureStore;
    }

    public void setStoreDomain(String storeDomain) {
        this.storeDomain = storeDomain;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists the same seven fields that the parcel carries.
        return "InfoOfferShare{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", currentPrice='" + currentPrice + '\'' +
                ", pictureStore='" + pictureStore + '\'' +
                ", pictureProduct='" + pictureProduct + '\'' +
                ", storeDomain='" + storeDomain + '\'' +
                '}';
    }
}
