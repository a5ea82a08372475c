package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the consent preferences reply.
 */
public class CookiesResponse {

    @SerializedName("cookies")
    @Expose
    private Cookies cookies;

    public Cookies getCookies() {
        return cookies;
    }
}
