/*
 * Stand-in for the app's backend (the real server can't be had): the coupons of each store and the
 * coupons each user saved (follows).
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Coupon endpoints over one list of coupons, joined from the seed's "lists" (coupons posted by
 * users) and "search" (coupons with instructions) keys, and the coupons users post
 * (SubmitHandlers). Status "1" is active, "3" expired; the recent list shows both, newest first,
 * the store page and store directory only active ones.
 * Also answers the coupon search (/v2/seek/cupons) with SearchHandlers' word matching.
 */
final class CouponHandlers {

    private static final int PAGE = 10;

    private static final class Coupon {
        String id;
        int storeId;
        String userId;
        String title;
        String code;
        String instructions;
        String status = "1";
        long minutesAgo;
        transient long createdAt;
    }

    private final Store mStore;
    private final List<Coupon> mCoupons = new ArrayList<>();
    /** User id → ids of the coupons the user saved, in the order saved. */
    private final Map<String, Set<String>> mFollows = new HashMap<>();

    /** The coupons under a key of seed.json ("lists" and "search" hold some). */
    private static final class CouponSeed {
        List<Coupon> coupons = new ArrayList<>();
    }

    private CouponHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        CouponHandlers coupons = new CouponHandlers(store);
        coupons.mCoupons.addAll(store.seed("lists", CouponSeed.class).coupons);
        coupons.mCoupons.addAll(store.seed("search", CouponSeed.class).coupons);
        long now = System.currentTimeMillis();
        coupons.mCoupons.forEach(coupon -> coupon.createdAt = now - coupon.minutesAgo * 60_000L);
        coupons.mCoupons.sort(Comparator.comparingLong((Coupon coupon) -> coupon.createdAt).reversed());

        router.auth("GET", "/v2/coupon", coupons::recent);
        router.auth("GET", "/v2/coupon/following", coupons::following);
        router.auth("GET", "/v2/coupon/stores", request -> coupons.stores());
        router.auth("GET", "/v2/coupon/store/([^/]+)", coupons::storeCoupons);
        router.auth("POST", "/v2/coupon/([^/]+)/follow", coupons::follow);
        router.auth("DELETE", "/v2/coupon/([^/]+)/unfollow", coupons::unfollow);
        router.open("GET", "/v2/coupon/([^/]+)", coupons::coupon);
        router.open("GET", "/v2/seek/cupons", coupons::search);
        store.coupons = coupons;
    }

    /** GET /v2/coupon?page: every coupon, newest first, 10 a page. */
    private Response recent(Request request) {
        return page(request, mCoupons);
    }

    /** GET /v2/coupon/following?page: the coupons the user saved, latest saved first. */
    private Response following(Request request) {
        List<String> ids = new ArrayList<>(follows(request.userId));
        Collections.reverse(ids);
        List<Coupon> saved = ids.stream().map(this::find).collect(Collectors.toList());
        return page(request, saved);
    }

    private Response page(Request request, List<Coupon> coupons) {
        int from = (request.queryInt("page", 1) - 1) * PAGE;
        JsonArray json = new JsonArray();
        coupons.stream().skip(Math.max(from, 0)).limit(PAGE).forEach(coupon -> json.add(couponJson(coupon, request.userId)));
        JsonObject body = new JsonObject();
        body.add("coupons", json);
        body.addProperty("total", coupons.size());
        return Response.json(body);
    }

    /** The stores with active coupons, each with its count. */
    private Response stores() {
        JsonArray stores = new JsonArray();
        for (Store.Shop shop : mStore.shops.values()) {
            long count = mCoupons.stream().filter(coupon -> coupon.storeId == shop.id && active(coupon)).count();
            if (count > 0) {
                JsonObject json = shopJson(shop);
                json.addProperty("id", String.valueOf(shop.id));
                json.addProperty("coupon_count", String.valueOf(count));
                stores.add(json);
            }
        }
        JsonObject body = new JsonObject();
        body.add("coupons", stores);
        body.addProperty("total", stores.size());
        return Response.json(body);
    }

    /**
     * GET /v2/coupon/store/{id or domain}: the store's active coupons and the store; total counts
     * all its coupons, expired ones included (0: the store never had one).
     */
    private Response storeCoupons(Request request) {
        Store.Shop shop = mStore.shop(request.groups[0]);
        if (shop == null) {
            return Response.error(404, "store not found");
        }
        List<Coupon> all = mCoupons.stream().filter(coupon -> coupon.storeId == shop.id).collect(Collectors.toList());
        JsonArray coupons = new JsonArray();
        all.stream().filter(CouponHandlers::active).forEach(coupon -> coupons.add(couponJson(coupon, request.userId)));
        JsonObject storeJson = new JsonObject();
        storeJson.addProperty("id", String.valueOf(shop.id));
        storeJson.addProperty("image", image(shop));
        JsonObject body = new JsonObject();
        body.add("coupons", coupons);
        body.add("store", storeJson);
        body.addProperty("total", all.size());
        return Response.json(body);
    }

    private Response follow(Request request) {
        if (find(request.groups[0]) == null) {
            return Response.error(404, "coupon not found");
        }
        follows(request.userId).add(request.groups[0]);
        return success();
    }

    private Response unfollow(Request request) {
        follows(request.userId).remove(request.groups[0]);
        return success();
    }

    /** GET /v2/seek/cupons?query&sort&p: matching coupons (title or store), 10 a page. */
    private Response search(Request request) {
        List<String> words = SearchHandlers.words(request.query("query"));
        Comparator<Coupon> order;
        switch (String.valueOf(request.query("sort"))) {
            case "older":
                order = Comparator.comparingLong(coupon -> coupon.createdAt);
                break;
            case "name":
                order = Comparator.comparing(coupon -> SearchHandlers.normalize(coupon.title));
                break;
            default:
                order = Comparator.comparingLong((Coupon coupon) -> coupon.createdAt).reversed();
        }
        List<Coupon> found = mCoupons.stream()
                .filter(coupon -> SearchHandlers.matches(words, coupon.title + " " + mStore.shops.getOrDefault(coupon.storeId, Store.NO_SHOP).name))
                .sorted(order).collect(Collectors.toList());
        JsonArray json = new JsonArray();
        found.stream().skip(Math.max(0, (request.queryInt("p", 1) - 1) * PAGE)).limit(PAGE)
                .forEach(coupon -> json.add(couponJson(coupon, null)));
        JsonObject body = new JsonObject();
        body.add("coupons", json);
        body.addProperty("total", found.size());
        return Response.json(body);
    }

    /** GET /v2/coupon/{id}: {"coupons": [the coupon]}, empty when there is none. */
    private Response coupon(Request request) {
        JsonArray coupons = new JsonArray();
        Coupon coupon = find(request.groups[0]);
        if (coupon != null) {
            coupons.add(couponJson(coupon, mStore.principal(request.bearerToken, request.cookies)));
        }
        JsonObject body = new JsonObject();
        body.add("coupons", coupons);
        // The profile screen reads the same list as data.
        body.add("data", coupons);
        return Response.json(body);
    }

    /** The coupons the user posted, newest first, as the lists show them. */
    List<JsonObject> userCoupons(String userId, String viewerId) {
        return mCoupons.stream().filter(coupon -> userId.equals(coupon.userId))
                .map(coupon -> couponJson(coupon, viewerId)).collect(Collectors.toList());
    }

    /** Keeps a coupon the user posted, the newest of all; store 0: none picked. */
    void add(String userId, int storeId, String title, String code, String instructions) {
        Coupon coupon = new Coupon();
        coupon.id = String.valueOf(mCoupons.stream().mapToLong(c -> Long.parseLong(c.id)).max().orElse(0) + 1);
        coupon.storeId = storeId;
        coupon.userId = userId;
        coupon.title = title;
        coupon.code = code;
        coupon.instructions = instructions;
        coupon.createdAt = System.currentTimeMillis();
        mCoupons.add(0, coupon);
    }

    private Coupon find(String id) {
        return mCoupons.stream().filter(coupon -> coupon.id.equals(id)).findFirst().orElse(null);
    }

    private Set<String> follows(String userId) {
        return mFollows.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    private static boolean active(Coupon coupon) {
        return "1".equals(coupon.status);
    }

    private static Response success() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }

    private JsonObject couponJson(Coupon coupon, String userId) {
        Store.Shop shop = mStore.shops.getOrDefault(coupon.storeId, Store.NO_SHOP);
        JsonObject json = shopJson(shop);
        json.addProperty("id", coupon.id);
        json.addProperty("title", coupon.title);
        json.addProperty("code", coupon.code);
        json.addProperty("instructions", coupon.instructions);
        json.addProperty("headline", coupon.title);
        json.addProperty("subtitle", coupon.instructions == null ? "" : coupon.instructions);
        json.addProperty("link", mStore.baseUrl + "cupons/" + shop.slug + "/" + coupon.id);
        json.addProperty("status", coupon.status);
        json.addProperty("url", "https://www." + shop.domain + "/");
        json.addProperty("leave_url", mStore.baseUrl + "cupons/" + shop.slug + "/" + coupon.id);
        // No coupon here goes through a redirect.
        json.addProperty("redirect_url", "");
        json.addProperty("date", Store.date(coupon.createdAt));
        json.addProperty("created_at", Store.date(coupon.createdAt));
        json.addProperty("photo_url", image(shop));
        json.addProperty("store_photo", image(shop));
        Store.User user = coupon.userId == null ? null : mStore.users.get(coupon.userId);
        if (user != null) {
            json.addProperty("user_name", user.name);
            json.addProperty("user_photo", UserHandlers.photo(mStore, user));
        }
        json.addProperty("bookmarked", userId != null && follows(userId).contains(coupon.id));
        return json;
    }

    private JsonObject shopJson(Store.Shop shop) {
        JsonObject json = new JsonObject();
        json.addProperty("name", shop.name);
        json.addProperty("store_id", String.valueOf(shop.id));
        json.addProperty("store_name", shop.name);
        json.addProperty("store_slug", shop.slug);
        json.addProperty("store_image", image(shop));
        json.addProperty("image_url", image(shop));
        return json;
    }

    private String image(Store.Shop shop) {
        return mStore.baseUrl + "static/img/stores/" + shop.slug + ".png";
    }
}
