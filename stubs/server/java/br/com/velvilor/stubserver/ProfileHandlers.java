/*
 * Stand-in for the app's backend (the real server can't be had): a user's profile tabs and reports.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The tabs of a profile (/v2/profile/{id}/...), read from the Store: the user's public offers, the
 * offers they liked (10 a page), their badges, coupons (CouponHandlers), forum topics, whom they
 * follow and who follows them (Store.follows, which the follow endpoint of OfferDetailHandlers
 * changes); and reports of a user. The profile itself and the user's comments are UserHandlers'.
 * A badge is earned once a count of the user's (offers, comments, coupons, topics, followers)
 * reaches the badge's at_least; badges and the seeded follows come from the "profile" key of
 * seed.json.
 */
final class ProfileHandlers {

    private static final int LIKES_PAGE = 10;

    /** A badge and what earns it. */
    private static final class Badge {
        String id;
        String title;
        String description;
        String counts;
        int atLeast;
    }

    /** The "profile" key of seed.json. */
    private static final class Seed {
        List<Badge> badges = new ArrayList<>();
        Map<String, List<String>> follows = new LinkedHashMap<>();
    }

    private final Store mStore;
    private final List<Badge> mBadges;
    /** Reported user id → the users who reported them. */
    final Map<String, Set<String>> reports = new LinkedHashMap<>();

    private ProfileHandlers(Store store, List<Badge> badges) {
        mStore = store;
        mBadges = badges;
    }

    static void register(Router router, Store store) {
        Seed seed = store.seed("profile", Seed.class);
        seed.follows.forEach((userId, followed) -> store.follows.computeIfAbsent(userId, id -> new LinkedHashSet<>()).addAll(followed));
        ProfileHandlers h = new ProfileHandlers(store, seed.badges);
        store.profile = h;
        router.auth("GET", "/v2/profile/([^/]+)/offers", h::offers);
        router.auth("GET", "/v2/profile/([^/]+)/likes/p/(\\d+)", h::likes);
        router.auth("GET", "/v2/profile/([^/]+)/badges", h::badges);
        router.auth("GET", "/v2/profile/([^/]+)/coupons", h::coupons);
        router.auth("GET", "/v2/profile/([^/]+)/topics", h::topics);
        router.auth("GET", "/v2/profile/([^/]+)/following", request -> h.users(request, h.following(request.groups[0])));
        router.auth("GET", "/v2/profile/([^/]+)/followers", request -> h.users(request, h.followers(request.groups[0])));
        router.auth("POST", "/v2/profile/([^/]+)/report", h::report);
    }

    /**
     * A user as the profile screen and the follow lists read it: UserHandlers' fields, the photo and
     * whether the viewer follows them.
     */
    static JsonObject userJson(Store store, Store.User user, String viewerId) {
        JsonObject json = UserHandlers.userJson(store, user, user.id.equals(viewerId));
        json.addProperty("photo", UserHandlers.photo(store, user));
        json.addProperty("following", store.follows.getOrDefault(viewerId, Set.of()).contains(user.id));
        return json;
    }

    /** The user's comments on forum topics, in UserHandlers' comment rows, with their times. */
    static void topicComments(Store store, Store.User user, Map<JsonObject, Long> found) {
        for (ForumHandlers.Topic topic : store.topics.values()) {
            for (ForumHandlers.TopicComment comment : store.forum.comments(topic.id)) {
                if (!comment.userId.equals(user.id)) {
                    continue;
                }
                JsonObject json = UserHandlers.commentJson(store, user, comment.id, topic.title, comment.text, comment.createdAt);
                json.addProperty("topic_id", topic.id);
                found.put(json, comment.createdAt);
            }
        }
    }

    private Store.User user(Request request) {
        Store.User user = mStore.users.get(request.groups[0]);
        return user == null || user.anonymous ? null : user;
    }

    private List<Offer> published(String userId) {
        return mStore.publicOffers().stream().filter(o -> o.publisherId.equals(userId)).collect(Collectors.toList());
    }

    /** GET /v2/profile/{id}/offers: the user's public offers, newest first. */
    private Response offers(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        JsonArray offers = new JsonArray();
        published(user.id).forEach(offer -> offers.add(OfferHandlers.offerJson(mStore, offer, request.userId, 0)));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("offers", offers);
        return Response.json(body);
    }

    /** GET /v2/profile/{id}/likes/p/{page}: the public offers the user liked, newest first, 10 a page. */
    private Response likes(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        int page = Math.max(Integer.parseInt(request.groups[1]), 1);
        JsonArray data = new JsonArray();
        mStore.publicOffers().stream().filter(o -> o.likedBy.contains(user.id))
                .skip((long) (page - 1) * LIKES_PAGE).limit(LIKES_PAGE)
                .forEach(offer -> data.add(OfferHandlers.offerJson(mStore, offer, request.userId, 0)));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", data);
        return Response.json(body);
    }

    private long count(String what, String userId) {
        switch (what) {
            case "offers":
                return published(userId).size();
            case "comments":
                return mStore.comments.stream().filter(c -> c.userId.equals(userId)).count()
                        + mStore.topics.keySet().stream().flatMap(id -> mStore.forum.comments(id).stream())
                        .filter(c -> c.userId.equals(userId)).count();
            case "coupons":
                return mStore.coupons.userCoupons(userId, null).size();
            case "topics":
                return mStore.topics.values().stream().filter(t -> t.userId.equals(userId)).count();
            case "followers":
                return followers(userId).size();
            default:
                throw new IllegalStateException("badge counts " + what);
        }
    }

    /** The profile's badge with that id, as a badge row; null for an unknown id. */
    JsonObject badge(String id) {
        return mBadges.stream().filter(badge -> badge.id.equals(id)).findFirst()
                .map(badge -> badgeJson(mStore, badge.id, badge.title, badge.description)).orElse(null);
    }

    /** A badge or reward row, with its picture's link. */
    static JsonObject badgeJson(Store store, String id, String title, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.addProperty("description", description);
        json.addProperty("default_photo_url", store.baseUrl + "static/img/badges/" + id + ".png");
        return json;
    }

    /** GET /v2/profile/{id}/badges: the badges the user has earned, in seed order. */
    private Response badges(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        JsonArray badges = new JsonArray();
        for (Badge badge : mBadges) {
            if (count(badge.counts, user.id) >= badge.atLeast) {
                badges.add(badgeJson(mStore, badge.id, badge.title, badge.description));
            }
        }
        JsonObject body = new JsonObject();
        body.add("badges", badges);
        return Response.json(body);
    }

    /** GET /v2/profile/{id}/coupons: the coupons the user posted, newest first; a row names the coupon, its store and the store's image. */
    private Response coupons(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject json : mStore.coupons.userCoupons(user.id, request.userId)) {
            json.addProperty("name", json.get("title").getAsString());
            json.addProperty("store", json.get("store_name").getAsString());
            json.addProperty("photo", json.get("store_image").getAsString());
            coupons.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("coupons", coupons);
        body.addProperty("total", coupons.size());
        return Response.json(body);
    }

    /** GET /v2/profile/{id}/topics: the forum topics the user opened, newest first. */
    private Response topics(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        JsonArray forums = new JsonArray();
        mStore.topics.values().stream().filter(t -> t.userId.equals(user.id))
                .sorted(Comparator.comparingLong((ForumHandlers.Topic t) -> t.createdAt).reversed())
                .forEach(topic -> forums.add(mStore.forum.topicJson(topic, request.userId)));
        JsonObject body = new JsonObject();
        body.add("forums", forums);
        return Response.json(body);
    }

    private Set<String> following(String userId) {
        return mStore.follows.getOrDefault(userId, Set.of());
    }

    private Set<String> followers(String userId) {
        return mStore.follows.entrySet().stream().filter(e -> e.getValue().contains(userId))
                .map(Map.Entry::getKey).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** The users of a follow list, marked with whether the viewer follows each. */
    private Response users(Request request, Set<String> userIds) {
        if (user(request) == null) {
            return Response.error(404, "user not found");
        }
        JsonArray users = new JsonArray();
        userIds.stream().map(mStore.users::get).filter(u -> u != null && !u.anonymous)
                .forEach(u -> users.add(userJson(mStore, u, request.userId)));
        JsonObject body = new JsonObject();
        body.add("users", users);
        return Response.json(body);
    }

    /** POST /v2/profile/{id}/report: keeps who reported the user. */
    private Response report(Request request) {
        Store.User user = user(request);
        if (user == null) {
            return Response.error(404, "user not found");
        }
        reports.computeIfAbsent(user.id, id -> new LinkedHashSet<>()).add(request.userId);
        JsonObject body = new JsonObject();
        body.add("errors", new JsonArray());
        return Response.json(body);
    }
}
