package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the offer URL validation reply: what the server read from the page.
 */
public class FetchUrlResponse {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("images")
    @Expose
    private List<OfferImageResponse> images;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public List<OfferImageResponse> getImages() {
        return images;
    }
}
