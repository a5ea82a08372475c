package br.com.velvilor.app.models.offer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one validation error of an offer suggestion.
 */
public class OfferErrorDTO {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
