/*
 * Holds one taggable user as Gson reads it from six string keys, plus a selection flag kept only
 * in memory.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user that can be tagged in a comment. checked is the selection on screen.
 */
public class TagInfo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("handle")
    @Expose
    private String handle;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * transient keeps checked out of Gson reading and writing, so every freshly parsed TagInfo
     * starts unchecked and the choice is never serialized.
     */
    private transient boolean checked;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getHandle() {
        return handle;
    }

    public String getLabel() {
        return label;
    }

    public String getPhoto() {
        return photo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * isCheck and setCheck use the same checked field as isChecked and setChecked, so either pair
     * sees the other's changes.
     */
    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }
}
