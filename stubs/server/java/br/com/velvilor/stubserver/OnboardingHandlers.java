/*
 * Stand-in for the app's backend (the real server can't be had): the new user's onboarding.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Interests (seed key "onboarding.interests": id, name, the wishlist terms suggested for it) and
 * each user's subscriptions to them; the mail topics a user opted out of. Registered after the
 * other areas, so a route another area already answers keeps its answer.
 */
final class OnboardingHandlers {

    private final Map<String, JsonObject> mInterests = new LinkedHashMap<>();
    private final Map<String, Set<String>> mSubscriptions = new HashMap<>();
    private final Map<String, Set<String>> mMailOptOuts = new HashMap<>();

    private OnboardingHandlers(Store store) {
        for (JsonElement interest : store.seed("onboarding").getAsJsonObject().getAsJsonArray("interests")) {
            mInterests.put(interest.getAsJsonObject().get("id").getAsString(), interest.getAsJsonObject());
        }
    }

    static void register(Router router, Store store) {
        OnboardingHandlers handlers = new OnboardingHandlers(store);
        router.auth("GET", "/v2/interest", handlers::interests);
        router.auth("POST", "/v2/interest/createUserInterest", request -> handlers.subscribe(request, true));
        router.auth("POST", "/v2/interest/removeUserInterest", request -> handlers.subscribe(request, false));
        router.auth("GET", "/v2/wishlist/onboarding_suggestions", handlers::suggestions);
        router.auth("GET", "/v2/settings/emailPermissions", handlers::mailRules);
        router.auth("POST", "/v2/settings/changePermission", handlers::changeMailRule);
    }

    private Set<String> subscriptions(String userId) {
        return mSubscriptions.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** All interests, those the user follows marked selected. */
    private Response interests(Request request) {
        JsonArray subjects = new JsonArray();
        for (JsonObject interest : mInterests.values()) {
            JsonObject subject = new JsonObject();
            subject.add("id", interest.get("id"));
            subject.add("name", interest.get("name"));
            subject.addProperty("selected", subscriptions(request.userId).contains(interest.get("id").getAsString()));
            subjects.add(subject);
        }
        JsonObject body = new JsonObject();
        body.add("subjects", subjects);
        return Response.json(body);
    }

    private Response subscribe(Request request, boolean follow) {
        String id = request.form("interest_id");
        if (!mInterests.containsKey(id)) {
            return Response.error(404, "no such interest");
        }
        if (follow) {
            subscriptions(request.userId).add(id);
        } else {
            subscriptions(request.userId).remove(id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }

    /** The suggested terms by interest id. */
    private Response suggestions(Request request) {
        JsonObject byInterest = new JsonObject();
        for (JsonObject interest : mInterests.values()) {
            byInterest.add(interest.get("id").getAsString(), interest.getAsJsonArray("suggestions"));
        }
        JsonObject body = new JsonObject();
        body.add("suggestion", byInterest);
        return Response.json(body);
    }

    /** The mail topics the user opted out of. */
    private Response mailRules(Request request) {
        JsonArray rules = new JsonArray();
        mMailOptOuts.getOrDefault(request.userId, Set.of()).forEach(rules::add);
        JsonObject body = new JsonObject();
        body.add("rules", rules);
        return Response.json(body);
    }

    private Response changeMailRule(Request request) {
        String action = request.form("action");
        String topic = request.form("topic");
        if (topic == null || !("subscribe".equals(action) || "unsubscribe".equals(action))) {
            return Response.error(400, "action and topic are required");
        }
        Set<String> optOuts = mMailOptOuts.computeIfAbsent(request.userId, id -> new LinkedHashSet<>());
        if ("subscribe".equals(action)) {
            optOuts.remove(topic);
        } else {
            optOuts.add(topic);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }
}
