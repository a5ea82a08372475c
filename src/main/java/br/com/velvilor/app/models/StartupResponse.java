/*
 * Unwraps the startup reply: Gson fills the one startup object from the "startup" key, and
 * getStartup hands it on unchanged.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the startup reply.
 */
public class StartupResponse {

    @SerializedName("startup")
    @Expose
    private Startup startup;

    public Startup getStartup() {
        return startup;
    }
}
