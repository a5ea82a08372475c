package br.com.velvilor.app.models.offer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rating data of an offer carried inside OfferObject parcels; the app reads none of its values.
 */
public class Ratings implements Parcelable {


    public Ratings() {
    }

    protected Ratings(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<Ratings> CREATOR = new Creator<Ratings>() {
        @Override
        public Ratings createFromParcel(Parcel in) {
            return new Ratings(in);
        }

        @Override
        public Ratings[] newArray(int size) {
            return new Ratings[size];
        }
    };
}
