package br.com.velvilor.app.models.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a new comment; parentId is set for a reply.
 */
public class CreateComment {

    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("parent_id")
    @Expose
    private String parentId;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
