package br.com.velvilor.app.models.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the rating summary of an offer: each rating value with how many reviews gave it.
 */
public class CommentRatings {

    @SerializedName("rating_values")
    @Expose
    private List<Integer> ratingValues;
    @SerializedName("rating_counts")
    @Expose
    private List<Integer> ratingCounts;

    public List<Integer> getRatingValues() {
        return ratingValues;
    }

    public List<Integer> getRatingCounts() {
        return ratingCounts;
    }
}
