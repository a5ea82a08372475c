package br.com.velvilor.app.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the ratings a user gave to offers.
 */
public class OfferRatingsHistoryResponse {

    @SerializedName("ratings")
    @Expose
    private List<Object> ratings;

    public List<Object> getRatings() {
        return ratings;
    }
}
