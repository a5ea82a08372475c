/*
 * Product data that Gson fills from JSON and that can also be written to and rebuilt from a
 * Parcel. writeToParcel writes the four Strings in a fixed order, and the Parcel constructor,
 * called through CREATOR, reads them back in the same order.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of the price comparison carousel: title, price, image and the link to its store.
 * Carried inside OfferObject parcels.
 */
public class Product implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("url")
    @Expose
    private String url;

    public Product() {
    }

    /**
     * Field order must match writeToParcel exactly, since Parcel values carry no names; a null
     * String comes back as null.
     */
    protected Product(Parcel in) {
        title = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    /**
     * Android uses this to rebuild Product instances; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
