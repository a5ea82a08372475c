/*
 * Gson fills both strings from the text and description keys, and the Parcel constructor and
 * writeToParcel carry them across Android component boundaries. The field order used there is the
 * layout of the parcel, so both sides must change together.
 */
package br.com.velvilor.app.models.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One additional instruction of an offer: a short text and its longer description.
 */
public class AdditionalInstructions implements Parcelable {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("description")
    @Expose
    private String description;

    public AdditionalInstructions() {
    }

    /**
     * Reads in the order writeToParcel writes, text first and then description. Swapping either
     * side would put each string in the other field.
     */
    protected AdditionalInstructions(Parcel in) {
        text = in.readString();
        description = in.readString();
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(description);
    }

    /**
     * Android finds this field by its name to rebuild instances from a Parcel.
     */
    public static final Creator<AdditionalInstructions> CREATOR = new Creator<AdditionalInstructions>() {
        @Override
        public AdditionalInstructions createFromParcel(Parcel in) {
            return new AdditionalInstructions(in);
        }

        @Override
        public AdditionalInstructions[] newArray(int size) {
            return new AdditionalInstructions[size];
        }
    };
}
