/*
 * Gson fills the four values from the price history keys. The Parcel constructor and writeToParcel
 * copy them in one fixed order, and that order is the layout of the parcel.
 */
package br.com.velvilor.app.models.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Price history of an offer: the lowest, current and biggest price seen, and where the current
 * price stands (pricePosition 1 lowest, 2 middle, 3 biggest).
 */
public class ReferencePrices implements Parcelable {

    /**
     * An absent key leaves 0.0 here, which cannot be told apart from a real zero price.
     */
    @SerializedName("lower_price")
    @Expose
    private double lowerPrice;
    @SerializedName("current_price")
    @Expose
    private double currentPrice;
    @SerializedName("biggest_price")
    @Expose
    private double biggestPrice;
    /**
     * Zero when the key is missing, which falls outside the 1 to 3 range.
     */
    @SerializedName("price_position")
    @Expose
    private int pricePosition;

    public ReferencePrices() {
    }

    /**
     * Reads three doubles and then one int, matching writeToParcel. The order lowerPrice,
     * currentPrice, biggestPrice, pricePosition must stay the same on both sides, or the values
     * land in the wrong fields.
     */
    protected ReferencePrices(Parcel in) {
        lowerPrice = in.readDouble();
        currentPrice = in.readDouble();
        biggestPrice = in.readDouble();
        pricePosition = in.readInt();
    }

    public double getLowerPrice() {
        return lowerPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public double getBiggestPrice() {
        return biggestPrice;
    }

    public int getPricePosition() {
        return pricePosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lowerPrice);
        dest.writeDouble(currentPrice);
        dest.writeDouble(biggestPrice);
        dest.writeInt(pricePosition);
    }

    public static final Creator<ReferencePrices> CREATOR = new Creator<ReferencePrices>() {
        @Override
        public ReferencePrices createFromParcel(Parcel in) {
            return new ReferencePrices(in);
        }

        @Override
        public ReferencePrices[] newArray(int size) {
            return new ReferencePrices[size];
        }
    };
}
