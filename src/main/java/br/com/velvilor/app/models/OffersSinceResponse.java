package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the count of offers published since a given offer.
 */
public class OffersSinceResponse {

    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }
}
