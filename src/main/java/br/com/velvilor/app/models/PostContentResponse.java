package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to a new coupon or forum topic; badgeId is the badge earned, if any.
 */
public class PostContentResponse {

    @SerializedName("badge_id")
    @Expose
    private int badgeId;

    public int getBadgeId() {
        return badgeId;
    }
}
