package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a list of strings: the e-mail topics the user subscribes to, or the search
 * autocomplete terms.
 */
public class ListMailRules {

    @SerializedName("rules")
    @Expose
    private List<String> rules;

    public List<String> getRules() {
        return rules;
    }
}
