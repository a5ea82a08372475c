/*
 * Stand-in for the app's backend (the real server can't be had): the offer lists, likes, ratings
 * and the link resolver.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The offer endpoints. The v2 lists page by "since" (the last offer shown; 20 offers a page, each
 * with its absolute "position"); the v3 lists page by cursors, which are offer ids: "after" gives
 * the older (next) page, "before" the offers ahead of it. Likes, my_vote and counts are read from
 * the state for the calling user.
 */
final class OfferHandlers {

    private static final int PAGE = 20;
    /** Most liked first, then newest. */
    private static final Comparator<Offer> BEST = Comparator.comparingInt((Offer o) -> o.likes).reversed().thenComparing(Store.LATEST);
    /** The "category" of the lowest-price list: offers at the lowest price they ever had. */
    private static final String LOWEST_PRICE = "99";
    private static final String FREE = "free";

    private OfferHandlers() {
    }

    static void register(Router router, Store store) {
        JsonArray banners = banners(store);
        router.auth("GET", "/v2/offer", request -> groupList(store, request, banners));
        // The exclusion lists may be empty ("category_exclude//subcategory_exclude/"); the fixed
        // "&v=2" / "&user_timeline=1" of these paths end up in the path itself.
        router.auth("GET", "/v2/offer/list/all/category_exclude/([^/]*)/subcategory_exclude(?:/([^/&]*))?(&.*)?",
                request -> withBanners(request, v2Page(store, request, excluding(store.publicOffers(), request.groups[0], request.groups[1])), banners));
        router.auth("GET", "/v2/offer/count/since/([^/]+)/category_exclude/([^/]*)/subcategory_exclude(?:/([^/&]*))?(&.*)?",
                request -> countSince(store, request));
        router.auth("GET", "/v3/offers/recents", request -> recents(store, request));
        router.auth("GET", "/offers/best", request -> best(store, request));
        router.auth("POST", "/v2/offer/([^/]+)/like", request -> like(store, request, false));
        router.auth("POST", "/offer/([^/]+)/like", request -> like(store, request, true));
        router.auth("GET", "/offer/likes", request -> likedOffers(store, request));
        router.auth("GET", "/v4/users/([^/]*)/offer-ratings", request -> ratings(store, request));
        router.open("GET", "/v2/settings/resolver", request -> resolve(store, request));
    }

    /** One offer as the app's OfferObject reads it, seen by userId, at its place in the list. */
    static JsonObject offerJson(Store store, Offer offer, String userId, int position) {
        Store.Shop shop = store.shops.getOrDefault(offer.storeId, Store.NO_SHOP);
        Store.Category category = store.categories.getOrDefault(offer.categoryId, Store.NO_CATEGORY);
        Store.Subcategory subcategory = store.subcategories.getOrDefault(offer.subcategoryId, Store.NO_SUBCATEGORY);
        Store.User publisher = store.users.get(offer.publisherId);
        int comments = store.commentCount(offer.id);
        JsonObject json = new JsonObject();
        json.addProperty("offer_id", offer.id);
        json.addProperty("key", offer.id);
        json.addProperty("offer_title", offer.title);
        json.addProperty("offer_slug", offer.slug());
        json.addProperty("offer_price", offer.price);
        json.addProperty("offer_raw_price", offer.price);
        // No old price reads as 0, the number the app parses.
        json.addProperty("offer_old_price", offer.oldPrice == null ? "0" : offer.oldPrice);
        json.addProperty("offer_coupon", offer.coupon);
        json.addProperty("offer_instructions", offer.instructions);
        json.addProperty("offer_user_url", offer.url);
        json.addProperty("offer_photo", store.baseUrl + "static/img/offers/" + offer.id + ".png");
        json.addProperty("offer_likes", String.valueOf(offer.likes));
        json.addProperty("offer_comments", String.valueOf(comments));
        json.addProperty("offer_comments_count", comments);
        json.addProperty("my_vote", offer.likedBy.contains(userId) ? "1" : "0");
        json.addProperty("offer_published", Store.date(offer.publishedAt));
        json.addProperty("offer_status", String.valueOf(Store.STATUS_IDS.get(offer.status)));
        json.addProperty("offer_status_name", offer.status);
        json.addProperty("offer_is_highlight", offer.highlight);
        json.addProperty("special_one", false);
        json.addProperty("position", position);
        json.addProperty("offer_from", shop.name);
        json.addProperty("store_id", String.valueOf(shop.id));
        json.addProperty("store_name", shop.name);
        json.addProperty("store_domain", shop.domain);
        String logo = store.baseUrl + "static/img/stores/" + shop.slug + ".png";
        json.addProperty("store_image", logo);
        json.addProperty("page_image", logo);
        json.addProperty("category_id", String.valueOf(category.id));
        json.addProperty("category_name", category.name);
        json.addProperty("category_slug", category.slug);
        json.addProperty("subcategory_id", String.valueOf(subcategory.id));
        json.addProperty("subcategory_name", subcategory.name);
        json.addProperty("subcategory_slug", subcategory.slug);
        json.addProperty("publisher_id", publisher.id);
        json.addProperty("user_id", publisher.id);
        json.addProperty("user_name", publisher.name);
        json.addProperty("user_username", publisher.username);
        json.addProperty("user_photo", UserHandlers.photo(store, publisher));
        json.addProperty("user_level", String.valueOf(publisher.level));
        json.addProperty("user_type", publisher.userType);
        JsonArray tags = new JsonArray();
        for (String tag : offer.tags) {
            JsonObject tagJson = new JsonObject();
            tagJson.addProperty("name", tag);
            tags.add(tagJson);
        }
        json.add("offer_tags", tags);
        if (offer.pricePosition() > 0) {
            JsonObject prices = new JsonObject();
            prices.addProperty("lower_price", Math.min(offer.lowestPrice, offer.priceValue()));
            prices.addProperty("current_price", offer.priceValue());
            prices.addProperty("biggest_price", Math.max(offer.highestPrice, offer.priceValue()));
            prices.addProperty("price_position", offer.pricePosition());
            json.add("reference_prices", prices);
        }
        return json;
    }

    /**
     * The timeline's server banners ("timeline_banners" of seed.json, as the app reads them), with
     * their images and links made absolute on this server.
     */
    private static JsonArray banners(Store store) {
        JsonElement seed = store.seed("timeline_banners");
        JsonArray banners = seed != null ? seed.getAsJsonArray() : new JsonArray();
        for (JsonElement banner : banners) {
            JsonObject properties = banner.getAsJsonObject().getAsJsonObject("properties");
            absolute(store, properties, "redirect");
            if (properties.has("banner_data")) {
                for (JsonElement data : properties.getAsJsonArray("banner_data")) {
                    absolute(store, data.getAsJsonObject(), "image");
                    absolute(store, data.getAsJsonObject(), "redirect");
                }
            }
        }
        return banners;
    }

    private static void absolute(Store store, JsonObject json, String key) {
        if (json.has(key)) {
            json.addProperty(key, store.baseUrl + json.get(key).getAsString());
        }
    }

    /** GET /v2/offer?list=all|new|category|store|subcategory|selection [&category|store|subcategory|selection][&since][&min][&max][&order]. */
    private static Response groupList(Store store, Request request, JsonArray banners) {
        String list = request.query("list") == null ? "all" : request.query("list");
        Predicate<Offer> filter;
        switch (list) {
            case "all":
                filter = offer -> true;
                break;
            case "new":
                return newOffers(store, request);
            case "category":
                String category = request.query("category");
                if (LOWEST_PRICE.equals(category)) {
                    filter = offer -> offer.pricePosition() == 1;
                } else if (FREE.equals(category)) {
                    filter = offer -> offer.priceValue() == 0;
                } else {
                    int categoryId = Integer.parseInt(category);
                    filter = offer -> offer.categoryId == categoryId;
                }
                break;
            case "store":
                // By id or, as the offer screen's store line sends it, by domain.
                Store.Shop shop = store.shop(request.query("store"));
                filter = offer -> shop != null && offer.storeId == shop.id;
                break;
            case "subcategory":
                int subcategoryId = Integer.parseInt(request.query("subcategory"));
                filter = offer -> offer.subcategoryId == subcategoryId;
                break;
            case "selection":
                filter = ListHandlers.selection(store, request.query("selection"))::contains;
                break;
            default:
                return Response.error(400, "unknown list: " + list);
        }
        if (request.query("min") != null) {
            double min = Double.parseDouble(request.query("min"));
            filter = filter.and(offer -> offer.priceValue() >= min);
        }
        if (request.query("max") != null) {
            double max = Double.parseDouble(request.query("max"));
            filter = filter.and(offer -> offer.priceValue() <= max);
        }
        // No words to weigh: relevance keeps the newest first.
        Comparator<Offer> order = SearchHandlers.offerOrder(store, request.query("order"), List.of());
        Response page = v2Page(store, request, store.publicOffers().stream().filter(filter).sorted(order).collect(Collectors.toList()), order);
        return "all".equals(list) ? withBanners(request, page, banners) : page;
    }

    /** A page of a newest-first list: the PAGE offers after "since", or the first ones. */
    private static Response v2Page(Store store, Request request, List<Offer> offers) {
        return v2Page(store, request, offers, Store.LATEST);
    }

    private static Response v2Page(Store store, Request request, List<Offer> offers, Comparator<Offer> order) {
        String since = request.query("since");
        int from = 0;
        if (since != null && !since.isEmpty()) {
            Offer cursor = store.offers.get(since);
            from = cursor == null ? offers.size() : after(offers, order, cursor);
        }
        return listResponse(store, request.userId, offers, from, Math.min(offers.size(), from + PAGE));
    }

    /** The timeline's first page (no "since") carries the banners. */
    private static Response withBanners(Request request, Response page, JsonArray banners) {
        if (request.query("since") != null && !request.query("since").isEmpty()) {
            return page;
        }
        JsonObject body = JsonParser.parseString(new String(page.body(), StandardCharsets.UTF_8)).getAsJsonObject();
        body.add("banners", banners);
        return Response.json(body);
    }

    /** list=new: the offers published after "since". */
    private static Response newOffers(Store store, Request request) {
        List<Offer> offers = store.publicOffers();
        Offer cursor = store.offers.get(request.query("since"));
        return listResponse(store, request.userId, offers, 0, cursor == null ? 0 : before(offers, Store.LATEST, cursor));
    }

    private static Response listResponse(Store store, String userId, List<Offer> offers, int from, int to) {
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(offerJson(store, offers.get(i), userId, i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("offers", page);
        return Response.json(body);
    }

    /** How many offers (hidden categories left out) came after the given one. */
    private static Response countSince(Store store, Request request) {
        Offer since = store.offers.get(request.groups[0]);
        List<Offer> offers = excluding(store.publicOffers(), request.groups[1], request.groups[2]);
        JsonObject body = new JsonObject();
        body.addProperty("count", since == null ? 0 : before(offers, Store.LATEST, since));
        return Response.json(body);
    }

    /** GET /v3/offers/recents: sort latest (default) or oldest, exclusions, only national stores. */
    private static Response recents(Store store, Request request) {
        Predicate<Offer> national = offer -> !"true".equals(request.query("only_national")) || store.shops.get(offer.storeId).national;
        List<Offer> offers = excluding(store.publicOffers(), request.query("categories_excluded"), request.query("subcategories_excluded"))
                .stream().filter(national).collect(Collectors.toList());
        Comparator<Offer> order = "oldest".equals(request.query("sort")) ? Store.LATEST.reversed() : Store.LATEST;
        offers.sort(order);
        return cursorPage(store, request, offers, order);
    }

    /** GET /offers/best: the most liked offers of the last day_start days (0: all time). */
    private static Response best(Store store, Request request) {
        int days = request.queryInt("day_start", 0);
        long since = System.currentTimeMillis() - days * 86_400_000L;
        List<Offer> offers = store.publicOffers().stream()
                .filter(offer -> days == 0 || offer.publishedAt >= since)
                .sorted(BEST)
                .collect(Collectors.toList());
        return cursorPage(store, request, offers, BEST);
    }

    /**
     * A page of an ordered list by cursors: after → the offers following it, before → the ones
     * ahead of it (the nearest "limit" of them), neither → the first "limit". No limit: all.
     * The answer's "after" is the last offer's id while more follow, "before" the first one's.
     */
    static Response cursorPage(Store store, Request request, List<Offer> offers, Comparator<Offer> order) {
        String after = request.query("after");
        String before = request.query("before");
        int limit = request.queryInt("limit", -1);
        int from = 0;
        int to = offers.size();
        if (after != null && !after.isEmpty()) {
            Offer cursor = store.offers.get(after);
            from = cursor == null ? offers.size() : after(offers, order, cursor);
        }
        if (before != null && !before.isEmpty()) {
            Offer cursor = store.offers.get(before);
            to = Math.max(from, cursor == null ? 0 : before(offers, order, cursor));
        }
        if (limit >= 0) {
            if (before != null && !before.isEmpty() && (after == null || after.isEmpty())) {
                from = Math.max(from, to - limit);
            } else {
                to = Math.min(to, from + limit);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(offerJson(store, offers.get(i), request.userId, i));
        }
        JsonObject body = new JsonObject();
        body.add("offers", page);
        body.addProperty("after", to > from && to < offers.size() ? offers.get(to - 1).id : null);
        body.addProperty("before", to > from ? offers.get(from).id : before);
        return Response.json(body);
    }

    /** Likes the offer or takes the like back: v2 answers a LikeResponse, the other a CommentLikeResponse. Visitors are refused. */
    private static Response like(Store store, Request request, boolean toggleShape) {
        Offer offer = store.offers.get(request.groups[0]);
        if (offer == null) {
            return Response.error(404, "offer not found");
        }
        if (store.users.get(request.userId).anonymous) {
            return Response.error(403, "sign in to like");
        }
        String action = store.toggleLike(offer, request.userId) ? "like" : "remove";
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        if (toggleShape) {
            body.addProperty("type", action);
        } else {
            body.addProperty("like_status", action);
            body.addProperty("points", action.equals("like") ? 10 : 0);
            body.addProperty(action.equals("like") ? "added" : "removed", "like");
        }
        return Response.json(body);
    }

    /** The ids of the offers the user liked, newest first. */
    private static Response likedOffers(Store store, Request request) {
        JsonArray ids = new JsonArray();
        store.offers.values().stream().sorted(Store.LATEST)
                .filter(offer -> offer.likedBy.contains(request.userId))
                .forEach(offer -> ids.add(offer.id));
        return Response.json(ids);
    }

    private static Response ratings(Store store, Request request) {
        JsonArray ratings = new JsonArray();
        for (Store.Rating rating : store.ratings) {
            if (rating.userId.equals(request.groups[0])) {
                JsonObject json = new JsonObject();
                json.addProperty("offer_id", rating.offerId);
                json.addProperty("type", rating.type);
                ratings.add(json);
            }
        }
        JsonObject body = new JsonObject();
        body.add("ratings", ratings);
        return Response.json(body);
    }

    /**
     * GET /v2/settings/resolver?url=: a site path (or link) of an offer ("oferta/<slug>"), store
     * ("loja/<slug>"), subcategory ("promocoes/<c>/s/<slug>"), category ("promocoes/<slug>") or
     * user ("@<username>") → {"url": canonical link ending with the id}.
     */
    private static Response resolve(Store store, Request request) {
        String url = request.query("url");
        if (url == null || url.isBlank()) {
            return Response.error(400, "url is required");
        }
        String path = url.toLowerCase(Locale.ROOT).replaceFirst("^[a-z]+://[^/]+", "")
                .replaceFirst("[?#].*$", "").replaceAll("(^/+|/+$)", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        String id = null;
        if (path.contains("oferta/")) {
            id = store.offers.values().stream()
                    .filter(offer -> last.equals(offer.slug()) || last.equals(offer.id) || last.endsWith("-" + offer.id))
                    .map(offer -> offer.id).findFirst().orElse(null);
        } else if (path.contains("loja/")) {
            id = store.shops.values().stream().filter(shop -> last.equals(shop.slug))
                    .map(shop -> String.valueOf(shop.id)).findFirst().orElse(null);
        } else if (path.contains("/s/") || path.endsWith("/s")) {
            // The app's subcategory links end in ".../<subcategory>/s/".
            String sub = path.endsWith("/s") ? path.substring(path.lastIndexOf('/', path.length() - 3) + 1, path.length() - 2) : last;
            id = store.subcategories.values().stream().filter(subcategory -> sub.equals(subcategory.slug))
                    .map(subcategory -> String.valueOf(subcategory.id)).findFirst().orElse(null);
        } else if (last.startsWith("@")) {
            id = store.users.values().stream().filter(user -> !user.anonymous && last.equals("@" + user.username))
                    .map(user -> user.id).findFirst().orElse(null);
        } else if (path.startsWith("promocoes/")) {
            id = store.categories.values().stream().filter(category -> last.equals(category.slug))
                    .map(category -> String.valueOf(category.id)).findFirst().orElse(null);
        }
        if (id == null) {
            return Response.error(404, "nothing found at " + url);
        }
        JsonObject body = new JsonObject();
        body.addProperty("url", store.baseUrl + path + "/" + id);
        return Response.json(body);
    }

    /** The offers outside the excluded categories and subcategories (comma-separated ids). */
    private static List<Offer> excluding(List<Offer> offers, String categories, String subcategories) {
        Set<Integer> hiddenCategories = Store.idSet(categories);
        Set<Integer> hiddenSubcategories = Store.idSet(subcategories);
        return offers.stream()
                .filter(offer -> !hiddenCategories.contains(offer.categoryId) && !hiddenSubcategories.contains(offer.subcategoryId))
                .collect(Collectors.toList());
    }

    /** Index of the first offer that comes after the cursor in the (sorted) list. */
    private static int after(List<Offer> offers, Comparator<Offer> order, Offer cursor) {
        int i = 0;
        while (i < offers.size() && order.compare(offers.get(i), cursor) <= 0) {
            i++;
        }
        return i;
    }

    /** How many offers of the (sorted) list come before the cursor. */
    private static int before(List<Offer> offers, Comparator<Offer> order, Offer cursor) {
        int i = 0;
        while (i < offers.size() && order.compare(offers.get(i), cursor) < 0) {
            i++;
        }
        return i;
    }
}
