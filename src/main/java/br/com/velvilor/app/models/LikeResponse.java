/*
 * Read-only Gson holder for a like reply: every field is filled by Gson from its matching key and
 * only read through a getter, with no setters or logic. Keys missing from the JSON leave the
 * String fields null and points at 0.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the like replies of offers, comments and forum topics. The action fields hold
 * "like" when a like was added or removed; points are the gamification points earned.
 */
public class LikeResponse {

    /**
     * The action, add/added and remove/removed values are kept as separate raw strings; this class
     * does not compare them or decide what they mean.
     */
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("add")
    @Expose
    private String add;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("remove")
    @Expose
    private String remove;
    @SerializedName("removed")
    @Expose
    private String removed;
    @SerializedName("like_status")
    @Expose
    private String likeStatus;
    @SerializedName("dislike_status")
    @Expose
    private String dislikeStatus;
    /**
     * Primitive int, so a reply without points reads as 0 rather than null, and a caller cannot
     * tell a missing value from zero points.
     */
    @SerializedName("points")
    @Expose
    private int points;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("error")
    @Expose
    private String error;

    public String getAction() {
        return action;
    }

    public String getAdd() {
        return add;
    }

    public String getAdded() {
        return added;
    }

    public String getRemove() {
        return remove;
    }

    public String getRemoved() {
        return removed;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getDislikeStatus() {
        return dislikeStatus;
    }

    public int getPoints() {
        return points;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
