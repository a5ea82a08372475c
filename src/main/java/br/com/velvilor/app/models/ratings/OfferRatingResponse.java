/*
 * Gson fills a page of ratings, three per-type counts and the after cursor. The Parcel constructor
 * and writeToParcel copy the same five values in the same order, and each rating in the list goes
 * through Rating.CREATOR. A missing count key leaves that count at 0.
 */
package br.com.velvilor.app.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a page of an offer's ratings with the count of each rating type; after is the
 * cursor of the next page. Parcelable as part of OfferObject.
 */
public class OfferRatingResponse implements Parcelable {

    @SerializedName("ratings")
    @Expose
    private List<Rating> ratings;
    @SerializedName("amazing_count")
    @Expose
    private int amazingCount;
    @SerializedName("great_count")
    @Expose
    private int greatCount;
    @SerializedName("bad_count")
    @Expose
    private int badCount;
    /**
     * Named afterPage in Java but read from the after key. getAfterPage returns null when the key
     * is absent.
     */
    @SerializedName("after")
    @Expose
    private String afterPage;

    public OfferRatingResponse() {
    }

    protected OfferRatingResponse(Parcel in) {
        // createTypedArrayList rebuilds each element with Rating.CREATOR. It must run first,
        // because writeTypedList writes the list before the counts.
        ratings = in.createTypedArrayList(Rating.CREATOR);
        amazingCount = in.readInt();
        greatCount = in.readInt();
        badCount = in.readInt();
        afterPage = in.readString();
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public int getAmazingCount() {
        return amazingCount;
    }

    public int getGreatCount() {
        return greatCount;
    }

    public int getBadCount() {
        return badCount;
    }

    public String getAfterPage() {
        return afterPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each Rating through its own writeToParcel, so Rating's parcel
        // order is part of this parcel's layout.
        dest.writeTypedList(ratings);
        dest.writeInt(amazingCount);
        dest.writeInt(greatCount);
        dest.writeInt(badCount);
        dest.writeString(afterPage);
    }

    public static final Creator<OfferRatingResponse> CREATOR = new Creator<OfferRatingResponse>() {
        @Override
        public OfferRatingResponse createFromParcel(Parcel in) {
            return new OfferRatingResponse(in);
        }

        @Override
        public OfferRatingResponse[] newArray(int size) {
            return new OfferRatingResponse[size];
        }
    };
}
