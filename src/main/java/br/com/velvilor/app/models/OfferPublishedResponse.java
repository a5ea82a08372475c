/*
 * Holds a JSON reply carrying a success flag, a redirect, an error text and a set of offers; only
 * the offers and the error have getters.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class OfferPublishedResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("redirect")
    private String redirect;
    /**
     * Membership follows OfferObject.equals and hashCode, so offers sharing a non-empty id count
     * once, while offers without an id are all kept.
     */
    @SerializedName("data")
    private Set<OfferObject> data;
    @SerializedName("error")
    private String error;

    public Set<OfferObject> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ListUserOfferResponse{" +
                "success=" + success +
                ", redirect='" + redirect + '\'' +
                ", data=" + data +
                ", error='" + error + '\'' +
                '}';
    }
}
