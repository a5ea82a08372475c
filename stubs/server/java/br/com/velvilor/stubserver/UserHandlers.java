/*
 * Stand-in for the app's backend (the real server can't be had): users, their notifications count,
 * comments, consent choices and push registrations.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The user endpoints: the startup data of the calling user, a profile, a user's comments, the
 * unread-notifications count, LGPD consent (stored per user as "cookie_1".."cookie_3"), push token
 * registration and the push event reports.
 */
final class UserHandlers {

    private UserHandlers() {
    }

    static void register(Router router, Store store) {
        router.auth("GET", "/v2/settings/startup", request -> startup(store, request));
        router.auth("GET", "/v2/profile/([^/]+)", request -> profile(store, request));
        router.auth("GET", "/v2/profile/([^/]*)/comments", request -> comments(store, request));
        router.auth("GET", "/v2/notifications/count", request -> count(store, request));
        router.auth("POST", "/v2/consent/get", request -> consent(store, request));
        router.auth("POST", "/v2/consent/send", request -> saveConsent(store, request));
        router.auth("POST", "/v2/hash", request -> registerPushToken(store, request));
        router.auth("DELETE", "/v2/hash/unset", request -> removePushToken(store, request));
        router.open("GET", "/api/v2/push_proxy", request -> pushEvent(store, request));
    }

    static String photo(Store store, Store.User user) {
        return store.baseUrl + (user.photo != null ? user.photo : "static/img/users/" + user.id + ".png");
    }

    /**
     * A user as the app's User model reads it (the e-mail only for the user itself); an anonymous
     * account has only its id and points.
     */
    static JsonObject userJson(Store store, Store.User user, boolean self) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("user_id", user.id);
        if (!user.anonymous) {
            json.addProperty("name", user.name);
            json.addProperty("user_name", user.name);
            json.addProperty("username", user.username);
            json.addProperty("user_username", user.username);
            if (self) {
                json.addProperty("email", user.email);
            }
            json.addProperty("avatar_url", photo(store, user));
            json.addProperty("user_photo", photo(store, user));
            json.addProperty("image", photo(store, user));
        }
        json.addProperty("level", String.valueOf(user.level));
        json.addProperty("score", String.valueOf(user.score));
        json.addProperty("xp", String.valueOf(user.score));
        json.addProperty("user_type", user.userType);
        return json;
    }

    private static Response startup(Store store, Request request) {
        JsonObject startup = new JsonObject();
        startup.add("user", userJson(store, store.users.get(request.userId), true));
        startup.addProperty("notifications", store.unreadNotifications(request.userId));
        JsonObject body = new JsonObject();
        body.add("startup", startup);
        return Response.json(body);
    }

    private static Response profile(Store store, Request request) {
        Store.User user = store.users.get(request.groups[0]);
        if (user == null || user.anonymous) {
            return Response.error(404, "user not found");
        }
        JsonArray users = new JsonArray();
        users.add(ProfileHandlers.userJson(store, user, request.userId));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("users", users);
        // The profile screen reads the same user as data.
        body.add("data", users);
        return Response.json(body);
    }

    /** The user's comments on offers and forum topics, newest first (none for an unknown id). */
    private static Response comments(Store store, Request request) {
        Store.User user = store.users.get(request.groups[0]);
        Map<JsonObject, Long> found = new IdentityHashMap<>();
        store.comments.stream()
                .filter(comment -> user != null && comment.userId.equals(user.id))
                .forEach(comment -> {
                    JsonObject json = commentJson(store, user, comment.id, store.offers.get(comment.offerId).title, comment.text, comment.createdAt);
                    json.addProperty("offer_id", comment.offerId);
                    json.addProperty("photo", store.baseUrl + "static/img/offers/" + comment.offerId + ".png");
                    found.put(json, comment.createdAt);
                });
        if (user != null) {
            ProfileHandlers.topicComments(store, user, found);
        }
        JsonArray comments = new JsonArray();
        found.entrySet().stream().sorted(Map.Entry.<JsonObject, Long>comparingByValue().reversed())
                .forEach(entry -> comments.add(entry.getKey()));
        JsonObject body = new JsonObject();
        body.add("comments", comments);
        return Response.json(body);
    }

    /** One row of a user's comments (offer or forum topic): the comment, its title and its author. */
    static JsonObject commentJson(Store store, Store.User user, String id, String title, String text, long createdAt) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("comment_id", id);
        json.addProperty("title", title);
        json.addProperty("user_id", user.id);
        json.addProperty("user_name", user.name);
        json.addProperty("user_username", user.username);
        json.addProperty("user_photo", photo(store, user));
        json.addProperty("text", text);
        json.addProperty("date", Store.date(createdAt));
        json.addProperty("created_at", Store.date(createdAt));
        return json;
    }

    private static Response count(Store store, Request request) {
        JsonObject body = new JsonObject();
        body.addProperty("count", store.unreadNotifications(request.userId));
        return Response.json(body);
    }

    /** The stored choices by group name; {} when the user made none. */
    private static Response consent(Store store, Request request) {
        Map<String, String> choices = store.consents.get(request.userId);
        JsonObject body = new JsonObject();
        if (choices != null) {
            JsonObject cookies = new JsonObject();
            cookies.addProperty("analytical_performance", choices.get("cookie_1"));
            cookies.addProperty("personalization", choices.get("cookie_2"));
            cookies.addProperty("advertising_social_networks", choices.get("cookie_3"));
            body.add("cookies", cookies);
        }
        return Response.json(body);
    }

    private static Response saveConsent(Store store, Request request) {
        Map<String, String> choices = store.consents.computeIfAbsent(request.userId, id -> new HashMap<>());
        for (Map.Entry<String, JsonElement> entry : request.json().entrySet()) {
            choices.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        return success();
    }

    private static Response registerPushToken(Store store, Request request) {
        String token = request.form("hash_code");
        if (token == null || token.isBlank()) {
            return Response.error(400, "hash_code is required");
        }
        Map<String, String> registration = new HashMap<>();
        registration.put("user_id", request.userId);
        registration.put("device", request.form("hash_device"));
        registration.put("platform", request.form("hash_platform"));
        store.pushRegistrations.put(token, registration);
        return success();
    }

    private static Response removePushToken(Store store, Request request) {
        if (store.pushRegistrations.remove(request.query("hash_code")) == null) {
            return Response.error(404, "push token not registered");
        }
        return success();
    }

    /** A device's report of a push received, confirmed or opened. */
    private static Response pushEvent(Store store, Request request) {
        if (request.query("type_event") == null) {
            return Response.error(400, "type_event is required");
        }
        store.pushEvents.add(new HashMap<>(request.query));
        return success();
    }

    private static Response success() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }
}
