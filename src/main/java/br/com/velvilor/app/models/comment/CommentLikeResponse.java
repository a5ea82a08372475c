package br.com.velvilor.app.models.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the like, dislike and subscription replies of the new comment API. action is
 * what happened ("like", "dislike", "remove"...), type the kind of vote.
 */
public class CommentLikeResponse {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("type")
    @Expose
    private String type;

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
