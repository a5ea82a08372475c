/*
 * Gson fills eight fields from the JSON offer keys, while eventName and scrollEventName stay out
 * of the JSON and get values only through their setters. All ten fields travel through a Parcel in
 * one fixed order, so event names set on the object survive when it is passed between screens.
 */
package br.com.velvilor.app.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a recommended offer of the search screen, with the offer keys of OfferObject.
 * eventName and scrollEventName are the analytics events set by the screen.
 */
public class RecommendedOfferDTO implements Parcelable {

    @SerializedName("offer_id")
    @Expose
    private String offerId;
    @SerializedName("offer_title")
    @Expose
    private String title;
    @SerializedName("offer_photo")
    @Expose
    private String image;
    @SerializedName("offer_price")
    @Expose
    private String price;
    @SerializedName("offer_old_price")
    @Expose
    private String oldPrice;
    @SerializedName("zero_tag")
    @Expose
    private String zeroTag;
    @SerializedName("highlighted")
    @Expose
    private boolean highlighted;
    @SerializedName("analytics_event")
    @Expose
    private String analyticsEvent;
    /**
     * transient makes Gson skip these two fields, so they stay null after parsing until a setter
     * runs. writeToParcel still copies them, and that is the only way they carry over.
     */
    private transient String eventName;
    private transient String scrollEventName;

    public RecommendedOfferDTO() {
    }

    /**
     * Must mirror writeToParcel field for field: six strings, then one byte for highlighted, then
     * three strings. A mismatch shifts every later value into the wrong field.
     */
    protected RecommendedOfferDTO(Parcel in) {
        offerId = in.readString();
        title = in.readString();
        image = in.readString();
        price = in.readString();
        oldPrice = in.readString();
        zeroTag = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only writes 1 or 0.
        highlighted = in.readByte() != 0;
        analyticsEvent = in.readString();
        eventName = in.readString();
        scrollEventName = in.readString();
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getZeroTag() {
        return zeroTag;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getAnalyticsEvent() {
        return analyticsEvent;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setScrollEventName(String scrollEventName) {
        this.scrollEventName = scrollEventName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerId);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(price);
        dest.writeString(oldPrice);
        dest.writeString(zeroTag);
        dest.writeByte((byte) (highlighted ? 1 : 0));
        dest.writeString(analyticsEvent);
        dest.writeString(eventName);
        dest.writeString(scrollEventName);
    }

    public static final Creator<RecommendedOfferDTO> CREATOR = new Creator<RecommendedOfferDTO>() {
        @Override
        public RecommendedOfferDTO createFromParcel(Parcel in) {
            return new RecommendedOfferDTO(in);
        }

        @Override
        public RecommendedOfferDTO[] newArray(int size) {
            return new RecommendedOfferDTO[size];
        }
    };
}
