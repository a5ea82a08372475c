package br.com.velvilor.app.models.remoteconfig;

import br.com.velvilor.app.models.RecommendedBrand;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the recommended brands remote config, a JSON array of brands.
 */
public class ConvertJsonToModel {

    /**
     * Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
     */
    public List<RecommendedBrand> create(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RecommendedBrand>>() {}.getType());
    }
}
