/*
 * Stand-in for the app's backend (the real server can't be had): categories and the user's hidden
 * ones (custom timeline).
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * GET /category lists the categories with their subcategories; /offer/filters reads the calling
 * user's hidden categories and subcategories, the POSTs hide one more (body: {"id": n}) and the
 * bulk PUT replaces them (body: {"categories": ["1", ...], "subcategories": [...]}), answering the
 * whole hidden set.
 */
final class FilterHandlers {

    private FilterHandlers() {
    }

    static void register(Router router, Store store) {
        router.auth("GET", "/category", request -> categories(store));
        router.auth("GET", "/offer/filters", request -> hidden(store, request.userId));
        router.auth("POST", "/offer/filters/category", request -> hide(store, request, true));
        router.auth("POST", "/offer/filters/subcategory", request -> hide(store, request, false));
        router.auth("PUT", "/offer/filters/bulk", request -> replace(store, request));
    }

    private static Response categories(Store store) {
        JsonArray categories = new JsonArray();
        for (Store.Category category : store.categories.values()) {
            JsonObject json = item(category.id, category.name, category.slug);
            JsonArray subcategories = new JsonArray();
            category.subcategories.forEach(sub -> subcategories.add(item(sub.id, sub.name, sub.slug)));
            json.add("subcategories", subcategories);
            categories.add(json);
        }
        return Response.json(categories);
    }

    private static Response hidden(Store store, String userId) {
        Store.HiddenFilters filters = store.hiddenFilters(userId);
        JsonArray categories = new JsonArray();
        for (int id : filters.categories) {
            Store.Category category = store.categories.get(id);
            categories.add(item(id, category.name, category.slug));
        }
        JsonArray subcategories = new JsonArray();
        for (int id : filters.subcategories) {
            Store.Subcategory subcategory = store.subcategories.get(id);
            subcategories.add(item(id, subcategory.name, subcategory.slug));
        }
        JsonObject body = new JsonObject();
        body.add("categories", categories);
        body.add("subcategories", subcategories);
        return Response.json(body);
    }

    private static Response hide(Store store, Request request, boolean category) {
        JsonObject body = request.json();
        if (!body.has("id")) {
            return Response.error(400, "id is required");
        }
        int id = body.get("id").getAsInt();
        if (category ? !store.categories.containsKey(id) : !store.subcategories.containsKey(id)) {
            return Response.error(404, (category ? "category " : "subcategory ") + id + " not found");
        }
        Store.HiddenFilters filters = store.hiddenFilters(request.userId);
        (category ? filters.categories : filters.subcategories).add(id);
        return hidden(store, request.userId);
    }

    private static Response replace(Store store, Request request) {
        JsonObject body = request.json();
        Set<Integer> categories = new LinkedHashSet<>();
        Set<Integer> subcategories = new LinkedHashSet<>();
        if (body.has("categories")) {
            body.getAsJsonArray("categories").forEach(id -> categories.add(id.getAsInt()));
        }
        if (body.has("subcategories")) {
            body.getAsJsonArray("subcategories").forEach(id -> subcategories.add(id.getAsInt()));
        }
        if (!store.categories.keySet().containsAll(categories) || !store.subcategories.keySet().containsAll(subcategories)) {
            return Response.error(404, "unknown category or subcategory");
        }
        Store.HiddenFilters filters = store.hiddenFilters(request.userId);
        filters.categories.clear();
        filters.categories.addAll(categories);
        filters.subcategories.clear();
        filters.subcategories.addAll(subcategories);
        return hidden(store, request.userId);
    }

    private static JsonObject item(int id, String name, String slug) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("slug", slug);
        return json;
    }
}
