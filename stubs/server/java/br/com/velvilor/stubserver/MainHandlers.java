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
        Map<String, JsonObject> rewards = new LinkedHashMap<>();
        JsonElement gamification = store.seed("gamification");
        if (gamification != null) {
            for (JsonElement element : gamification.getAsJsonArray()) {
                rewards.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
            }
        }
        router.auth("GET", "/v2/gamification/([^/]+)", request -> reward(store, rewards, request));
    }

    private static Response reward(Store store, Map<String, JsonObject> rewards, Request request) {
        JsonObject reward = rewards.get(request.groups[0]);
        if (reward == null) {
            return Response.error(404, "no reward " + request.groups[0]);
        }
        JsonArray badges = new JsonArray();
        badges.add(reward.has("badge") ? store.profile.badge(reward.get("badge").getAsString())
                : ProfileHandlers.badgeJson(store, reward.get("id").getAsString(), reward.get("title").getAsString(),
                reward.get("description").getAsString()));
        JsonObject body = new JsonObject();
        body.add("badges", badges);
        return Response.json(body);
    }
}
