package br.com.velvilor.app.models.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A smart card of a timeline (banner, carousel, stories, small cards...): its card type, the
 * position among the offers where it goes and its content in properties.
 */
public class Banner {

    @SerializedName("properties")
    @Expose
    public BannerProperties properties;

    @SerializedName("position")
    @Expose
    private int position;
    @SerializedName("type")
    @Expose
    private String type;

    public Banner() {
    }

    public Banner(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public BannerProperties getProperties() {
        return properties;
    }

    public void setProperties(BannerProperties properties) {
        this.properties = properties;
    }
}
