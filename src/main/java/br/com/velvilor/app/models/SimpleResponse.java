package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a reply carrying one value (data) and a message.
 */
public class SimpleResponse {

    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("message")
    @Expose
    private String message;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
