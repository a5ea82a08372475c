/*
 * Parses a JSON array into a list of DefaultTabModel with Gson, through a lazily created shared
 * instance.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.models.remoteconfig.DefaultTabModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class BuilderDefaultTab {
    private static BuilderDefaultTab instance;

    public static BuilderDefaultTab getInstance() {
        if (instance == null) {
            instance = new BuilderDefaultTab();
        }
        return instance;
    }

    private Type getListType() {
        // An anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds DefaultTabModel objects rather than maps.
        return new TypeToken<List<DefaultTabModel>>(){}.getType();
    }

    private List<DefaultTabModel> fromJson2(String json) {
        // Malformed JSON makes fromJson throw JsonSyntaxException, which reaches the caller of
        // parseTabs.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, getListType());
    }

    private BuilderDefaultTab() {
    }

    public List<DefaultTabModel> parseTabs(String json) {
        return fromJson2(json);
    }
}
