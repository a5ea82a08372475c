/*
 * Gson fills the term and its flag from the JSON keys term and highlighted. A missing highlighted
 * key leaves the flag false, the default of a boolean field.
 */
package br.com.velvilor.app.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a most searched term.
 */
public class RecommendedSearchDTO {

    @SerializedName("term")
    @Expose
    private String term;
    @SerializedName("highlighted")
    @Expose
    private boolean highlighted;

    public String getTerm() {
        return term;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
