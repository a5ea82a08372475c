/*
 * Gson fills the photo, id and name. type is transient, so Gson skips it and setType sets it after
 * parsing, yet it is still written to and read from the Parcel.
 */
package br.com.velvilor.app.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user's rating of an offer. type is the filter the rating was listed under.
 */
public class Rating implements Parcelable {

    /**
     * Public, unlike the other fields, and read directly with no getter.
     */
    @SerializedName("user_photo")
    @Expose
    public String userPhoto;

    @SerializedName("rating_id")
    @Expose
    private int ratingId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Null after Gson parsing until setType is called.
     */
    private transient String type;

    public Rating() {
    }

    /**
     * Reads in the order ratingId, userName, type, userPhoto to match writeToParcel, even though
     * userPhoto is declared first.
     */
    protected Rating(Parcel in) {
        ratingId = in.readInt();
        userName = in.readString();
        type = in.readString();
        userPhoto = in.readString();
    }

    public int getRatingId() {
        return ratingId;
    }

    public String getUserName() {
        return userName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratingId);
        dest.writeString(userName);
        dest.writeString(type);
        dest.writeString(userPhoto);
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
