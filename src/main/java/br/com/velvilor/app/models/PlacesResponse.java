package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the state or city list of the settings screen.
 */
public class PlacesResponse {

    @SerializedName("places")
    @Expose
    private List<Place> places;

    public List<Place> getPlaces() {
        return places;
    }
}
