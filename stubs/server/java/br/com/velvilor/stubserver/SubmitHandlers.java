/*
 * Stand-in for the app's backend (the real server can't be had): submitting offers and coupons,
 * and the user's own offers.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Link validation (title, price and image candidates read from the link itself: the last path
 * segment's words make the title, trailing "-199-90" the price; links to the app's own site or
 * without a host are refused with 422), offer suggestions and coupons (anonymous accounts may not
 * suggest; DAILY_LIMIT per user and day for each) kept in the Store (a suggestion as the user's
 * offer awaiting approval, a coupon among the coupons), the user's offers in every status (highest
 * id first, PAGE a page) and the revision of a published offer by its publisher.
 */
final class SubmitHandlers {

    static final int DAILY_LIMIT = 3;
    private static final int PAGE = 10;
    private static final int IMAGES = 3;
    private static final long DAY = 24 * 60 * 60_000L;
    private static final Pattern PRICE = Pattern.compile("^(.*?)-(\\d+)(?:-(\\d{2}))?$");
    /** The name of each status the Store holds, as the user's own offer list shows it. */
    private static final Map<String, String> STATUS_NAMES = Map.of("AWAITING_APPROVAL", "Aguardando aprovação",
            "TOP_OFFER", "Em destaque", "APPROVED", "Aprovada", "OFFER_CLOSED", "Encerrada", "OFFER_BLOCKED", "Bloqueada");

    /** When a user submitted something: an offer suggestion or a coupon. */
    static final class Submission {
        String userId;
        boolean coupon;
        long at;
    }

    private final Store mStore;
    final List<Submission> submissions = new ArrayList<>();

    private SubmitHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        SubmitHandlers h = new SubmitHandlers(store);
        router.auth("GET", "/v3/offer/validation", h::validation);
        router.auth("POST", "/v3/offer", h::suggest);
        router.auth("POST", "/v2/coupon", h::coupon);
        router.auth("GET", "/v2/user/([^/]+)/offers", h::userOffers);
        router.auth("POST", "/offer/([^/]+)/revision", h::revision);
    }

    /** GET /v3/offer/validation?url=: {title, price, images[{offer_photo, main}]}. */
    private Response validation(Request request) {
        URI uri;
        try {
            uri = URI.create(request.query("url") == null ? "" : request.query("url").trim());
        } catch (IllegalArgumentException e) {
            return Response.error(422, "invalid url");
        }
        String host = uri.getHost();
        if (host == null || host.endsWith("deals.example")) {
            return Response.error(422, "url not allowed");
        }
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[a-z]+$", "");
        String price = "";
        Matcher matcher = PRICE.matcher(name);
        if (matcher.matches()) {
            name = matcher.group(1);
            price = matcher.group(2) + "," + (matcher.group(3) == null ? "00" : matcher.group(3));
        }
        String title = name.replaceAll("[-_+]+", " ").trim();
        if (!title.isEmpty()) {
            title = title.substring(0, 1).toUpperCase(Locale.ROOT) + title.substring(1);
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < IMAGES; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("offer_photo", mStore.baseUrl + "static/img/" + host + "-" + i + ".png");
            image.addProperty("is_main", i == 0);
            images.add(image);
        }
        JsonObject json = new JsonObject();
        json.addProperty("title", title);
        json.addProperty("price", price);
        json.add("images", images);
        return Response.json(json);
    }

    /** How many things of the kind the user submitted in the last day. */
    private long today(String userId, boolean coupon) {
        long since = System.currentTimeMillis() - DAY;
        return submissions.stream().filter(s -> s.userId.equals(userId) && s.coupon == coupon && s.at > since).count();
    }

    private void count(String userId, boolean coupon) {
        Submission submission = new Submission();
        submission.userId = userId;
        submission.coupon = coupon;
        submission.at = System.currentTimeMillis();
        submissions.add(submission);
    }

    /** A kept suggestion becomes the user's offer awaiting approval, in the store whose domain its link holds (none: no store). */
    private void keepOffer(String userId, JsonObject suggestion) {
        Offer offer = new Offer();
        offer.id = String.valueOf(mStore.offers.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
        offer.title = text(suggestion, "title");
        offer.price = String.valueOf(suggestion.get("price").getAsDouble());
        offer.coupon = text(suggestion, "coupon");
        offer.url = text(suggestion, "url");
        offer.instructions = text(suggestion, "more_info");
        String host;
        try {
            host = URI.create(offer.url).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        for (Store.Shop shop : mStore.shops.values()) {
            if (host != null && (host.equalsIgnoreCase(shop.domain) || host.toLowerCase(Locale.ROOT).endsWith("." + shop.domain))) {
                offer.storeId = shop.id;
            }
        }
        offer.publisherId = userId;
        offer.status = "AWAITING_APPROVAL";
        offer.publishedAt = System.currentTimeMillis();
        mStore.offers.put(offer.id, offer);
    }

    /** POST /v3/offer (OfferSuggestionDTO): the suggestion back with its "errors" (empty when kept). */
    private Response suggest(Request request) {
        JsonObject offer = request.json();
        List<String> errors = new ArrayList<>();
        String title = text(offer, "title");
        if (mStore.users.get(request.userId).anonymous) {
            errors.add("offer_customer_not_allowed");
        } else if (today(request.userId, false) >= DAILY_LIMIT) {
            errors.add("daily_limit_exceeded");
        } else {
            if (text(offer, "url").isEmpty()) errors.add("offer_url_required");
            if (title.isEmpty()) errors.add("offer_title_required");
            else if (title.length() < 5) errors.add("offer_title_length");
            if (!offer.has("price") || offer.get("price").isJsonNull()) errors.add("offer_price_required");
        }
        if (errors.isEmpty()) {
            count(request.userId, false);
            keepOffer(request.userId, offer);
        }
        JsonArray list = new JsonArray();
        for (String code : errors) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            list.add(error);
        }
        offer.add("errors", list);
        return Response.json(offer);
    }

    /** POST /v2/coupon (form): {"badge_id": 1 (the profile's "Cupom amigo" badge) for the user's first coupon in the Store, else 0}. */
    private Response coupon(Request request) {
        if (mStore.users.get(request.userId).anonymous) {
            return Response.error(403, "customer not allowed");
        }
        if (today(request.userId, true) >= DAILY_LIMIT) {
            return Response.error(429, "daily limit exceeded");
        }
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"coupon_code", "coupon_title", "coupon_url", "store_id", "coupon_instructions"}) {
            fields.addProperty(name, request.form(name) == null ? "" : request.form(name));
        }
        if (fields.get("coupon_code").getAsString().length() < 4 || fields.get("coupon_title").getAsString().length() < 4
                || fields.get("coupon_url").getAsString().length() < 8) {
            return Response.error(422, "invalid coupon");
        }
        boolean first = mStore.coupons.userCoupons(request.userId, null).isEmpty();
        count(request.userId, true);
        Store.Shop shop = mStore.shop(request.form("store_id"));
        mStore.coupons.add(request.userId, shop == null ? 0 : shop.id, fields.get("coupon_title").getAsString(),
                fields.get("coupon_code").getAsString(), fields.get("coupon_instructions").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.addProperty("badge_id", first ? 1 : 0);
        return Response.json(json);
    }

    /** GET /v2/user/{userId}/offers?p=: the user's offers in every status, highest id first (the app's pages rely on that order), each status named in Portuguese. */
    private Response userOffers(Request request) {
        List<Offer> offers = mStore.offers.values().stream()
                .filter(offer -> request.groups[0].equals(offer.publisherId))
                .sorted(Comparator.comparingLong((Offer offer) -> Long.parseLong(offer.id)).reversed())
                .collect(Collectors.toList());
        int from = Math.min((request.queryInt("p", 1) - 1) * PAGE, offers.size());
        int to = Math.min(from + PAGE, offers.size());
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject offer = OfferHandlers.offerJson(mStore, offers.get(i), request.userId, i);
            offer.addProperty("offer_status_name", STATUS_NAMES.get(offers.get(i).status));
            data.add(offer);
        }
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.add("data", data);
        return Response.json(json);
    }

    /** POST /offer/{offerId}/revision (offer_price, offer_price_type, offer_instructions, offer_coupon). */
    private Response revision(Request request) {
        Offer offer = mStore.offers.get(request.groups[0]);
        if (offer == null) {
            return Response.error(404, "offer not found");
        }
        if (!request.userId.equals(offer.publisherId)) {
            return Response.error(403, "not the publisher");
        }
        JsonObject fields = request.json();
        if (fields.has("offer_price") && !fields.get("offer_price").isJsonNull()) {
            offer.price = String.valueOf(fields.get("offer_price").getAsDouble());
        }
        if (fields.has("offer_coupon")) {
            offer.coupon = text(fields, "offer_coupon");
        }
        if (fields.has("offer_instructions")) {
            offer.instructions = text(fields, "offer_instructions");
        }
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        JsonArray data = new JsonArray();
        data.add(OfferHandlers.offerJson(mStore, offer, request.userId, 0));
        json.add("data", data);
        return Response.json(json);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString().trim() : "";
    }
}
