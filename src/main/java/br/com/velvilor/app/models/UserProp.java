/*
 * Holds the publisher's four counters as ints read by Gson. A key missing from the reply leaves
 * its counter at 0, so 0 can mean either none or not sent.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the publisher counters shown in the old offer detail.
 */
public class UserProp {

    @SerializedName("comments_count")
    @Expose
    private int commentsCount;
    @SerializedName("likes_count")
    @Expose
    private int likesCount;
    @SerializedName("offers_count")
    @Expose
    private int offersCount;
    /**
     * Unlike User, xp here is an int.
     */
    @SerializedName("xp")
    @Expose
    private int xp;

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getOffersCount() {
        return offersCount;
    }

    public int getXp() {
        return xp;
    }
}
