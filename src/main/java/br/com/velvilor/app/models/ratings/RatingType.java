package br.com.velvilor.app.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a new offer rating: the rating type name.
 */
public class RatingType {

    @SerializedName("type")
    @Expose
    private String type;

    public RatingType(String type) {
        this.type = type;
    }
}
