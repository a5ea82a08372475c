/*
 * Gson holder for one offer reply with two read-only fields, offer and error; a key absent from
 * the JSON leaves its field null.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the offer detail reply.
 */
public class OfferResponse {

    @SerializedName("offer")
    @Expose
    private OfferObject offer;
    @SerializedName("error")
    @Expose
    private String error;

    public OfferObject getOffer() {
        return offer;
    }

    public String getError() {
        return error;
    }
}
