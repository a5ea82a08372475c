package br.com.velvilor.app.models.comparai;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a price comparison result shown among the search results. first marks the
 * row that carries the section header; setFormattedPrice replaces the price with its display text.
 */
public class ComparaiDTO {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("from_info")
    @Expose
    private FromInfo fromInfo;
    private transient boolean first;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public void setFormattedPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public FromInfo getFromInfo() {
        return fromInfo;
    }

    public boolean hasHeader() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Where the price comes from (the store line of the row).
     */
    public static class FromInfo {

        @SerializedName("text")
        @Expose
        private String text;

        public String getText() {
            return text;
        }
    }
}
