package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Gson model of the wishlist terms suggested during onboarding, grouped by subject.
 */
public class SuggestionDTO {

    @SerializedName("suggestion")
    @Expose
    private Map<String, List<String>> suggestion;

    public Map<String, List<String>> getSuggestion() {
        return suggestion;
    }
}
