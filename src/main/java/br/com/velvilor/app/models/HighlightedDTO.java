/*
 * Plain Gson holder for one highlighted store: Gson fills the three private fields from the title,
 * image_url and url keys, and the getters only read them back, since nothing here sets them.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a highlighted store in the stores tab.
 */
public class HighlightedDTO {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("url")
    @Expose
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
