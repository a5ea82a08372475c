/*
 * Holds the four text fields Gson reads from one badge object of a profile reply; each getter
 * returns its field as parsed, and a key absent from the JSON leaves that field null.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one gamification badge of a user profile.
 */
public class Badge {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("default_photo_url")
    @Expose
    private String defaultPhotoUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDefaultPhotoUrl() {
        return defaultPhotoUrl;
    }
}
