package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the comments of a user profile.
 */
public class ProfileCommentsResponse {

    @SerializedName("comments")
    @Expose
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
