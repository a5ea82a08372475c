/*
 * Stand-in for the app's backend (the real server can't be had): wishlist terms and coupon alerts.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each user's offer-alert terms (Store.wishlists, with their price/top/category settings) and coupon
 * alerts (a store or a category). A removed term is kept, flagged, for an undo until the same term
 * is added again.
 * A one-word term asked with check_generic that matches GENERIC_MATCHES or more public offers is
 * not added: the answer lists narrower terms ("alerts") taken from those offers' titles. Term
 * suggestions are the onboarding interests' terms (seed "onboarding.interests") not followed yet.
 */
final class WishlistHandlers {

    /** Public offers a one-word term must match to count as generic. */
    static final int GENERIC_MATCHES = 3;

    static final class Term {
        int id;
        String term;
        String min = "0";
        String max = "-1";
        String top = "0";
        String recents = "0";
        String categoryId = "0";
        boolean removed;
    }

    private record CouponAlert(int id, String name, String storeId, String categoryId) {
    }

    private final Store mStore;
    private final List<String> mSuggestions = new ArrayList<>();
    private final Map<String, List<CouponAlert>> mCoupons = new HashMap<>();
    private int mNextId = 1;

    private WishlistHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        WishlistHandlers handlers = new WishlistHandlers(store);
        for (JsonElement interest : store.seed("onboarding").getAsJsonObject().getAsJsonArray("interests")) {
            interest.getAsJsonObject().getAsJsonArray("suggestions").forEach(s -> handlers.mSuggestions.add(s.getAsString()));
        }
        router.auth("GET", "/v2/wishlist", handlers::list);
        router.auth("POST", "/v2/wishlist", handlers::add);
        router.auth("POST", "/v2/wishlist/(\\d+)/undo", handlers::undo);
        router.auth("PUT", "/v2/wishlist/(\\d+)", handlers::edit);
        router.auth("DELETE", "/v2/wishlist/(\\d+)", handlers::remove);
        router.auth("GET", "/v2/CouponWishlist/stores", handlers::couponStores);
        router.auth("GET", "/v2/CouponWishlist", handlers::coupons);
        router.auth("POST", "/v2/CouponWishlist", handlers::addCoupon);
        router.auth("DELETE", "/v2/CouponWishlist/(\\d+)", handlers::removeCoupon);
    }

    /** The normalized terms the user follows ("Tênis  JBL" → "tenis jbl"). */
    static Set<String> followed(Store store, String userId) {
        return store.wishlists.getOrDefault(userId, List.of()).stream()
                .filter(term -> !term.removed).map(term -> normalize(term.term)).collect(Collectors.toSet());
    }

    private static String normalize(String text) {
        return Store.slugify(text == null ? "" : text).replace('-', ' ');
    }

    private List<Term> terms(String userId) {
        return mStore.wishlists.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private Term term(Request request) {
        int id = Integer.parseInt(request.groups[0]);
        return terms(request.userId).stream().filter(term -> term.id == id).findFirst().orElse(null);
    }

    /** GET /v2/wishlist: the terms, newest first, and the suggested terms not followed yet. */
    private Response list(Request request) {
        List<Term> terms = terms(request.userId);
        Set<String> followed = followed(mStore, request.userId);
        JsonArray items = new JsonArray();
        for (int i = terms.size() - 1; i >= 0; i--) {
            Term term = terms.get(i);
            if (term.removed) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", String.valueOf(term.id));
            json.addProperty("term", term.term);
            json.addProperty("min_value", term.min);
            json.addProperty("max_value", term.max);
            json.addProperty("only_top", term.top);
            json.addProperty("only_recents", term.recents);
            json.addProperty("category_id", term.categoryId);
            json.addProperty("seen", "0");
            json.addProperty("duration", "0");
            items.add(json);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("wishlist", items);
        body.add("suggestions", Router.GSON.toJsonTree(mSuggestions.stream()
                .filter(s -> !followed.contains(normalize(s))).collect(Collectors.toList())));
        return Response.json(body);
    }

    /**
     * POST /v2/wishlist (keyword_therm, check_generic): adds the term (id and count of terms, no
     * status: the timeline's chip takes any status but "already" as an error), or answers status
     * "already", or, for a generic term, the narrower "alerts".
     */
    private Response add(Request request) {
        String text = request.form("keyword_therm");
        String normalized = normalize(text);
        if (normalized.isEmpty()) {
            return Response.error(400, "keyword_therm is required");
        }
        JsonObject body = new JsonObject();
        if (followed(mStore, request.userId).contains(normalized)) {
            body.addProperty("status", "already");
            return Response.json(body);
        }
        if ("true".equals(request.form("check_generic")) && !normalized.contains(" ")) {
            Set<String> alerts = new LinkedHashSet<>();
            int matches = 0;
            for (Store.Offer offer : mStore.publicOffers()) {
                List<String> words = Arrays.asList(normalize(offer.title).split(" "));
                int at = words.indexOf(normalized);
                if (at >= 0) {
                    matches++;
                    if (at + 1 < words.size()) {
                        alerts.add(normalized + " " + words.get(at + 1));
                    }
                }
            }
            if (matches >= GENERIC_MATCHES) {
                body.add("alerts", Router.GSON.toJsonTree(alerts));
                return Response.json(body);
            }
        }
        terms(request.userId).removeIf(old -> old.removed && normalize(old.term).equals(normalized));
        Term term = new Term();
        term.id = mNextId++;
        term.term = text.trim();
        terms(request.userId).add(term);
        body.addProperty("id", term.id);
        body.addProperty("count", followed(mStore, request.userId).size());
        return Response.json(body);
    }

    /** DELETE /v2/wishlist/{id}: removes the term, keeping it for an undo. */
    private Response remove(Request request) {
        Term term = term(request);
        if (term == null || term.removed) {
            return Response.error(404, "term not found");
        }
        term.removed = true;
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("id", String.valueOf(term.id));
        return Response.json(body);
    }

    /** POST /v2/wishlist/{id}/undo: brings a removed term back. */
    private Response undo(Request request) {
        Term term = term(request);
        if (term == null || !term.removed) {
            return Response.error(404, "nothing to undo");
        }
        term.removed = false;
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }

    /**
     * PUT /v2/wishlist/{id} JSON {keyword_therm, keyword_min, keyword_max, keyword_top, category_id,
     * keyword_recents}: only the keys sent change. A max other than -1 must lie between min and 8000.
     */
    private Response edit(Request request) {
        Term term = term(request);
        if (term == null || term.removed) {
            return Response.error(404, "term not found");
        }
        JsonObject json = request.json();
        String min = json.has("keyword_min") ? json.get("keyword_min").getAsString() : term.min;
        String max = json.has("keyword_max") ? json.get("keyword_max").getAsString() : term.max;
        double maxValue = Double.parseDouble(max);
        if (maxValue != -1 && (maxValue > 8000 || maxValue < Double.parseDouble(min))) {
            return Response.error(400, "keyword_max out of range");
        }
        if (json.has("keyword_therm") && !normalize(json.get("keyword_therm").getAsString()).isEmpty()) {
            term.term = json.get("keyword_therm").getAsString().trim();
        }
        term.min = min;
        term.max = max;
        if (json.has("keyword_top")) {
            term.top = json.get("keyword_top").getAsString();
        }
        if (json.has("keyword_recents")) {
            term.recents = json.get("keyword_recents").getAsString();
        }
        if (json.has("category_id")) {
            term.categoryId = json.get("category_id").getAsString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("id", term.id);
        body.addProperty("count", followed(mStore, request.userId).size());
        return Response.json(body);
    }

    private List<CouponAlert> couponAlerts(String userId) {
        return mCoupons.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** Public offers with a coupon code in the store (id not "0") or else in the category. */
    private long couponCount(String storeId, String categoryId) {
        return mStore.publicOffers().stream().filter(offer -> offer.coupon != null && !offer.coupon.isEmpty())
                .filter(offer -> "0".equals(storeId) || storeId == null || storeId.isEmpty()
                        ? String.valueOf(offer.categoryId).equals(categoryId)
                        : String.valueOf(offer.storeId).equals(storeId))
                .count();
    }

    private JsonObject shopJson(Store.Shop shop) {
        JsonObject json = new JsonObject();
        json.addProperty("name", shop.name);
        json.addProperty("store_id", String.valueOf(shop.id));
        json.addProperty("category_id", "store");
        json.addProperty("image_url", mStore.baseUrl + "static/img/stores/" + shop.id + ".png");
        return json;
    }

    private Set<String> followedStores(String userId) {
        return couponAlerts(userId).stream().map(CouponAlert::storeId).collect(Collectors.toSet());
    }

    private static JsonObject alertJson(CouponAlert alert) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(alert.id));
        json.addProperty("name", alert.name);
        json.addProperty("store_id", alert.storeId);
        json.addProperty("category_id", alert.categoryId);
        return json;
    }

    /** GET /v2/CouponWishlist: the user's coupon alerts with their coupon counts, and stores to follow. */
    private Response coupons(Request request) {
        JsonArray coupons = new JsonArray();
        for (CouponAlert alert : couponAlerts(request.userId)) {
            JsonObject json = alertJson(alert);
            json.addProperty("count", String.valueOf(couponCount(alert.storeId, alert.categoryId)));
            Store.Shop shop = "0".equals(alert.storeId) ? null : mStore.shops.get(Integer.parseInt(alert.storeId));
            if (shop != null) {
                json.addProperty("store_name", shop.name);
                json.addProperty("store_image", mStore.baseUrl + "static/img/stores/" + shop.id + ".png");
            }
            coupons.add(json);
        }
        Set<String> followed = followedStores(request.userId);
        JsonArray suggestions = new JsonArray();
        mStore.shops.values().stream().filter(shop -> !followed.contains(String.valueOf(shop.id)))
                .forEach(shop -> suggestions.add(shopJson(shop)));
        JsonObject body = new JsonObject();
        body.add("coupons", coupons);
        body.add("suggestions", suggestions);
        return Response.json(body);
    }

    /** GET /v2/CouponWishlist/stores: all stores, and the alerts the user has ("keywords"). */
    private Response couponStores(Request request) {
        JsonArray stores = new JsonArray();
        mStore.shops.values().forEach(shop -> stores.add(shopJson(shop)));
        JsonArray keywords = new JsonArray();
        for (CouponAlert alert : couponAlerts(request.userId)) {
            keywords.add(alertJson(alert));
        }
        JsonObject body = new JsonObject();
        body.add("stores", stores);
        body.add("keywords", keywords);
        body.add("highlighted", new JsonArray());
        return Response.json(body);
    }

    /**
     * POST /v2/CouponWishlist (keyword_display, store_id, category_id): follows a store (store_id not
     * "0"; an empty name becomes the store's) or a category.
     */
    private Response addCoupon(Request request) {
        String name = request.form("keyword_display");
        String storeId = request.form("store_id") == null || request.form("store_id").isEmpty() ? "0" : request.form("store_id");
        String categoryId = request.form("category_id");
        Store.Shop shop = "0".equals(storeId) ? null : mStore.shops.get(Integer.parseInt(storeId));
        if ((name == null || name.isBlank()) && shop != null) {
            name = shop.name;
        }
        if (name == null || name.isBlank()) {
            return Response.error(400, "keyword_display is required");
        }
        List<CouponAlert> alerts = couponAlerts(request.userId);
        boolean already = alerts.stream().anyMatch(alert -> "0".equals(storeId)
                ? "0".equals(alert.storeId) && alert.categoryId.equals(categoryId) : alert.storeId.equals(storeId));
        JsonObject body = new JsonObject();
        if (already) {
            body.addProperty("status", "already");
            return Response.json(body);
        }
        CouponAlert alert = new CouponAlert(mNextId++, name.trim(), storeId, categoryId == null ? "" : categoryId);
        alerts.add(alert);
        body.addProperty("status", "success");
        body.addProperty("id", alert.id);
        body.addProperty("count", couponCount(storeId, alert.categoryId));
        return Response.json(body);
    }

    /** DELETE /v2/CouponWishlist/{id}. */
    private Response removeCoupon(Request request) {
        int id = Integer.parseInt(request.groups[0]);
        if (!couponAlerts(request.userId).removeIf(alert -> alert.id == id)) {
            return Response.error(404, "coupon alert not found");
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }
}
