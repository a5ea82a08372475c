/*
 * Each consent value is read as text from its own key of the cookies object and returned
 * unchanged; a group missing from the reply gives null from its getter.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's stored consent value for each cookie group.
 */
public class Cookies {

    @SerializedName("personalization")
    @Expose
    private String personalization;
    @SerializedName("analytical_performance")
    @Expose
    private String analyticalPerformance;
    @SerializedName("advertising_social_networks")
    @Expose
    private String advertisingSocialNetworks;

    public String getPersonalization() {
        return personalization;
    }

    public String getAnalyticalPerformance() {
        return analyticalPerformance;
    }

    public String getAdvertisingSocialNetworks() {
        return advertisingSocialNetworks;
    }
}
