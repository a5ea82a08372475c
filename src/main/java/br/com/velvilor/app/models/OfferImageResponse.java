/*
 * Holds one image entry of an offer read from JSON: the photo under the offer_photo key and
 * whether it is the main one under is_main.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferImageResponse {

    @SerializedName("offer_photo")
    @Expose
    private String offerPhoto;
    @SerializedName("is_main")
    @Expose
    private boolean isMain;

    public String getOfferPhoto() {
        return offerPhoto;
    }

    public boolean isMain() {
        return isMain;
    }

    @Override
    public String toString() {
        return "OfferImageResponse{" +
                "offerPhoto='" + offerPhoto + '\'' +
                ", isMain=" + isMain +
                '}';
    }
}
