/*
 * Gson reads the tag's name from the JSON key name, and the object passes through a Parcel as that
 * single string.
 */
package br.com.velvilor.app.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tag of an offer (e.g. free shipping).
 */
public class OfferTagDTO implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    public OfferTagDTO() {
    }

    /**
     * Reads back the one string writeToParcel wrote; a null name comes back as null, since
     * Parcel's writeString and readString carry null.
     */
    protected OfferTagDTO(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<OfferTagDTO> CREATOR = new Creator<OfferTagDTO>() {
        @Override
        public OfferTagDTO createFromParcel(Parcel in) {
            return new OfferTagDTO(in);
        }

        @Override
        public OfferTagDTO[] newArray(int size) {
            return new OfferTagDTO[size];
        }
    };
}
