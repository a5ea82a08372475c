package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the city autocomplete reply.
 */
public class CitiesResponse {

    @SerializedName("cities")
    @Expose
    private List<Place> cities;

    public List<Place> getCities() {
        return cities;
    }
}
