package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a badge list reply.
 */
public class BadgeResponse {

    @SerializedName("badges")
    @Expose
    private List<Badge> badges;

    public List<Badge> getBadges() {
        return badges;
    }
}
