package br.com.velvilor.app.models.offer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson part of an offer suggestion telling whether the user changed the fetched title and image.
 */
public class ModifiedFieldsDTO {

    @SerializedName("title_modified")
    @Expose
    private boolean titleModified;
    @SerializedName("image_modified")
    @Expose
    private boolean imageModified;

    public void setTitleModified(boolean titleModified) {
        this.titleModified = titleModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }
}
