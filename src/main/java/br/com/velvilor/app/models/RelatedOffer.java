/*
 * Holds one related offer's five string fields, filled by Gson from the offer_* keys and rebuilt
 * by Android as a Parcelable. writeToParcel and the Parcel constructor move the same five fields
 * in the same order, and CREATOR joins the two so the object can be recreated.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An offer related to the one on screen, with the same keys as OfferObject; carried inside
 * OfferObject parcels.
 */
public class RelatedOffer implements Parcelable {

    @SerializedName("offer_id")
    @Expose
    private String id;
    @SerializedName("offer_title")
    @Expose
    private String title;
    @SerializedName("offer_photo")
    @Expose
    private String imageUrl;
    @SerializedName("offer_price")
    @Expose
    private String price;
    @SerializedName("offer_old_price")
    @Expose
    private String oldPrice;

    public RelatedOffer() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * one side only shifts every later value into the wrong field.
     */
    protected RelatedOffer(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        oldPrice = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(oldPrice);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<RelatedOffer> CREATOR = new Creator<RelatedOffer>() {
        @Override
        public RelatedOffer createFromParcel(Parcel in) {
            return new RelatedOffer(in);
        }

        @Override
        public RelatedOffer[] newArray(int size) {
            return new RelatedOffer[size];
        }
    };
}
