package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the startup data: the signed-in user and the unread notification count.
 */
public class Startup {

    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("notifications")
    @Expose
    private int notifications;

    public User getUser() {
        return user;
    }

    public User getUserData() {
        return user;
    }

    public int getNotifications() {
        return notifications;
    }
}
