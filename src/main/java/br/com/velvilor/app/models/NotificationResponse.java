/*
 * Read-only Gson holder for the notification list reply. count and success are primitives, so
 * missing keys read as 0 and false, while result and error stay null.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the old notification list reply.
 */
public class NotificationResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * count is its own field; nothing here ties it to the size of result.
     */
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("result")
    @Expose
    private List<Notification> result;
    @SerializedName("error")
    @Expose
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    public List<Notification> getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
