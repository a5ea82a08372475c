package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the reply to wishlist and notification requests: the created item's id, a
 * count, a status and, for wishlist terms, alerts about the term.
 */
public class CountResponse {

    @SerializedName("alerts")
    @Expose
    private List<String> alerts;
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private String status;

    public List<String> getAlerts() {
        return alerts;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
