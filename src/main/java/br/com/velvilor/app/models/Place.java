/*
 * Read-only Gson holder for a place: the six String fields are filled from their JSON keys and
 * read through getters, with no setters or checks. Each reply fills only the keys it contains, so
 * the fields for any other keys stay null.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a place: a city with its state, or a state alone in the settings lists.
 */
public class Place {

    /**
     * name and state are separate from the city_name and state_name fields; nothing here derives
     * one from the other.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    @SerializedName("state_id")
    @Expose
    private String stateId;
    @SerializedName("state_name")
    @Expose
    private String stateName;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
