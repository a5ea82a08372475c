/*
 * Gson fills the four fields from the JSON keys named in their annotations; only the offer list
 * under "data" has a getter, and toString renders all four on one line.
 */
package br.com.velvilor.app.ui.profile.adapters;

import br.com.velvilor.app.models.OfferObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikesResponse {


    @SerializedName("success")
    private boolean success;

    @SerializedName("redirect")
    private String redirect;

    @SerializedName("data")
    private List<OfferObject> data;

    @SerializedName("error")
    private String error;

    @Override
    public String toString() {
        return "LikesResponse{" +
                "success=" + success +
                ", redirect='" + redirect + '\'' +
                ", data=" + data +
                ", error='" + error + '\'' +
                '}';
    }

    /**
     * Returns null when the reply carries no "data" key, since Gson leaves absent fields unset.
     */
    public List<OfferObject> getData() {
        return data;
    }
}
