/*
 * Brand data filled by Gson from JSON and passed between components as a Parcel. writeToParcel
 * writes four Strings and then brand_display as a byte, and the Parcel constructor, reached
 * through CREATOR, reads them in the same order. The only setter replaces the image, so the image
 * can change after loading while the other fields keep their parsed values.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Brand shortcut of the search screen, read from remote config JSON and passed to the brand screen
 * as a Parcelable. Only brands with brand_display true are shown.
 */
public class RecommendedBrand implements Parcelable {

    @SerializedName("brand_name")
    @Expose
    private String brand_name;
    @SerializedName("brand_name_param")
    @Expose
    private String brand_name_param;
    @SerializedName("brand_image")
    @Expose
    private String brand_image;
    @SerializedName("brand_url_offers")
    @Expose
    private String brand_url_offers;
    /**
     * Primitive, so a JSON entry without brand_display reads as false.
     */
    @SerializedName("brand_display")
    @Expose
    private boolean brand_display;

    public RecommendedBrand() {
    }

    protected RecommendedBrand(Parcel in) {
        brand_name = in.readString();
        brand_name_param = in.readString();
        brand_image = in.readString();
        brand_url_offers = in.readString();
        // Reads in the order writeToParcel writes; the byte is 1 for true and 0 for false, and any
        // non-zero byte reads as true.
        brand_display = in.readByte() != 0;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_name_param() {
        return brand_name_param;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getBrand_url_offers() {
        return brand_url_offers;
    }

    public boolean isBrand_display() {
        return brand_display;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand_name);
        dest.writeString(brand_name_param);
        dest.writeString(brand_image);
        dest.writeString(brand_url_offers);
        // Must stay last to match the read order in the Parcel constructor.
        dest.writeByte((byte) (brand_display ? 1 : 0));
    }

    /**
     * Android uses this to rebuild brands from a Parcel; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<RecommendedBrand> CREATOR = new Creator<RecommendedBrand>() {
        @Override
        public RecommendedBrand createFromParcel(Parcel in) {
            return new RecommendedBrand(in);
        }

        @Override
        public RecommendedBrand[] newArray(int size) {
            return new RecommendedBrand[size];
        }
    };
}
