/*
 * Stand-in for the app's backend (the real server can't be had): the gamification rewards the
 * main screen's modal shows.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /v2/gamification/{id}: the reward with that id (a badge, or the points a like or comment
 * earned, whose id is the number of points), as {"badges": [...]}; 404 for an unknown id. The
 * rewards come from the "gamification" key of seed.json; one that names a "badge" is that badge of
 * the profile (ProfileHandlers), with its title, description and picture.
 */
final class MainHandlers {

    private MainHandlers() {
    }

    static void register(Router router, Store store) {
        Map<String, JsonObject> rewards = loadRewards(store);
        router.auth("GET", "/v2/gamification/([^/]+)", request -> reward(store, rewards, request));
    }

    private static Map<String, JsonObject> loadRewards(Store store) {
        Map<String, JsonObject> rewards = new LinkedHashMap<>();
        Map<String, JsonObject> badges = new LinkedHashMap<>();
        for (JsonElement badge : store.seed("profile").getAsJsonObject().getAsJsonArray("badges")) {
            badges.put(badge.getAsJsonObject().get("id").getAsString(), badge.getAsJsonObject());
        }
        JsonElement gamification = store.seed("gamification");
        if (gamification != null) {
            for (JsonElement element : gamification.getAsJsonArray()) {
                JsonObject reward = element.getAsJsonObject();
                rewards.put(reward.get("id").getAsString(), reward.has("badge") ? badges.get(reward.get("badge").getAsString()) : reward);
            }
        }
        return rewards;
    }

    private static Response reward(Store store, Map<String, JsonObject> rewards, Request request) {
        JsonObject reward = rewards.get(request.groups[0]);
        if (reward == null) {
            return Response.error(404, "no reward " + request.groups[0]);
        }
        JsonObject badge = new JsonObject();
        badge.addProperty("id", reward.get("id").getAsString());
        badge.addProperty("title", reward.get("title").getAsString());
        badge.addProperty("description", reward.get("description").getAsString());
        badge.addProperty("default_photo_url", store.baseUrl + "static/img/badges/" + reward.get("id").getAsString() + ".png");
        JsonArray badges = new JsonArray();
        badges.add(badge);
        JsonObject body = new JsonObject();
        body.add("badges", badges);
        return Response.json(body);
    }
}
