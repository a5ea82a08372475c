package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the profile and follow replies. data holds the profile shown, users the
 * profiles of the settings screen.
 */
public class FollowResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("following")
    @Expose
    private boolean following;
    @SerializedName("data")
    @Expose
    private List<User> data;
    @SerializedName("users")
    @Expose
    private List<User> users;

    public boolean isSuccess() {
        return success;
    }

    public boolean isFollowing() {
        return following;
    }

    public List<User> getData() {
        return data;
    }

    public List<User> getUsers() {
        return users;
    }
}
