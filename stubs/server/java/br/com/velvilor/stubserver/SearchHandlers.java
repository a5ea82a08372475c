/*
 * Stand-in for the app's backend (the real server can't be had): search.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The search endpoints: trends (the most searched terms, counted from the seeded counts plus every
 * search made), autocomplete, offer results by status with sort and page, forum topics, users
 * (coupons: CouponHandlers; the wishlist terms a user adds from search: WishlistHandlers). A text
 * matches a query when it holds every query word (accents and case ignored). Keeps its own state, seeded from the
 * "search" key of seed.json.
 */
final class SearchHandlers {

    private static final int PAGE = 10;
    /** The active and the finished offers, by the status name the app asks for. */
    private static final Map<String, Set<String>> STATUS_GROUPS = Map.of(
            "APPROVED", Set.of("PRE_APPROVED", "TOP_OFFER", "APPROVED"),
            "FINISHED", Set.of("OFFER_CLOSED", "FINISHED"));

    private static final class Term {
        String term;
        int searches;
    }

    private static final class Comparison {
        String title;
        String price;
        String store;
        String url;
    }

    /** The "search" key of seed.json. */
    private static final class Seed {
        List<Term> terms = new ArrayList<>();
        List<Comparison> comparisons = new ArrayList<>();
    }

    private final Store mStore;
    /** Normalized term → searches. */
    private final Map<String, Integer> mSearches = new LinkedHashMap<>();
    private final Seed mSeed;

    private SearchHandlers(Store store, Seed seed) {
        mStore = store;
        mSeed = seed;
        seed.terms.forEach(term -> mSearches.put(normalize(term.term), term.searches));
    }

    static void register(Router router, Store store) {
        Seed seed = store.seed("search", Seed.class);
        SearchHandlers search = new SearchHandlers(store, seed);
        router.open("GET", "/search/trends", search::trends);
        router.open("GET", "/v2/seek/autocomplete", search::autocomplete);
        router.open("GET", "/search/result/offers", search::offers);
        router.open("GET", "/v2/seek/forum", search::forum);
        router.open("GET", "/v2/seek/users", search::users);
    }

    /** "Tênis  JBL" → "tenis jbl". */
    static String normalize(String text) {
        return Store.slugify(text == null ? "" : text).replace('-', ' ');
    }

    static List<String> words(String query) {
        String normalized = normalize(query);
        return normalized.isEmpty() ? List.of() : Arrays.asList(normalized.split(" "));
    }

    /** True when the text holds every word (an empty query matches nothing). */
    static boolean matches(List<String> words, String text) {
        List<String> textWords = words(text);
        return !words.isEmpty() && words.stream().allMatch(word -> textWords.stream().anyMatch(t -> t.startsWith(word)));
    }

    private String offerText(Offer offer) {
        return offer.title + " " + mStore.shops.get(offer.storeId).name + " "
                + mStore.subcategories.get(offer.subcategoryId).name;
    }

    /** The items of page (from 1) as a JSON array. */
    private static <T> JsonArray page(List<T> items, int page, int size, Function<T, JsonObject> toJson) {
        JsonArray array = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        items.stream().skip(from).limit(size).forEach(item -> array.add(toJson.apply(item)));
        return array;
    }

    private String userId(Request request) {
        return mStore.principal(request.bearerToken, request.cookies);
    }

    /**
     * GET /search/trends: the 8 most searched terms (the first 3 highlighted), the 6 most liked
     * active offers and the categories.
     */
    private Response trends(Request request) {
        JsonArray terms = new JsonArray();
        List<Map.Entry<String, Integer>> top = mSearches.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(8).collect(Collectors.toList());
        for (int i = 0; i < top.size(); i++) {
            JsonObject term = new JsonObject();
            term.addProperty("term", top.get(i).getKey());
            term.addProperty("highlighted", i < 3);
            terms.add(term);
        }
        JsonArray offers = new JsonArray();
        mStore.publicOffers().stream().filter(offer -> STATUS_GROUPS.get("APPROVED").contains(offer.status))
                .sorted(Comparator.comparingInt((Offer o) -> o.likes).reversed()).limit(6).forEach(offer -> {
                    JsonObject json = new JsonObject();
                    json.addProperty("offer_id", offer.id);
                    json.addProperty("offer_title", offer.title);
                    json.addProperty("offer_photo", mStore.baseUrl + "static/img/offers/" + offer.id + ".png");
                    json.addProperty("offer_price", offer.price);
                    json.addProperty("offer_old_price", offer.oldPrice);
                    json.addProperty("highlighted", offer.highlight);
                    json.addProperty("analytics_event", "search__highlighted_offers");
                    offers.add(json);
                });
        JsonArray contents = new JsonArray();
        for (Store.Category category : mStore.categories.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("title", category.name);
            json.addProperty("image", mStore.baseUrl + "static/img/categories/" + category.slug + ".png");
            json.addProperty("url", mStore.baseUrl + "promocoes/" + category.slug);
            json.addProperty("analytics_event", "search__categories_" + category.slug.replace('-', '_'));
            json.addProperty("event_name", "search__categories");
            contents.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("most_searched_terms", terms);
        body.add("recommended_offer", offers);
        body.add("recommended_content", contents);
        return Response.json(body);
    }

    /** GET /v2/seek/autocomplete?query=: searched terms, then offer titles, holding the words. */
    private Response autocomplete(Request request) {
        List<String> words = words(request.query("query"));
        Set<String> rules = new LinkedHashSet<>();
        mSearches.keySet().stream().filter(term -> matches(words, term)).forEach(rules::add);
        mStore.publicOffers().stream().filter(offer -> matches(words, offer.title)).forEach(offer -> rules.add(offer.title));
        JsonObject body = new JsonObject();
        body.add("rules", Router.GSON.toJsonTree(rules.stream().limit(8).collect(Collectors.toList())));
        return Response.json(body);
    }

    /**
     * GET /search/result/offers?q&page&limit&offer_status_name&sort: a page of the matching offers
     * of the status group; the first page of a query that finds offers counts as a search. With nothing found, a
     * respelled query that finds something comes as "suggestion". wishlist_ids are the searched
     * terms sharing a word with the query that the user does not follow yet.
     */
    private Response offers(Request request) {
        String query = request.query("q");
        List<String> words = words(query);
        int page = request.queryInt("page", 1);
        int limit = request.queryInt("limit", PAGE);
        Set<String> statuses = STATUS_GROUPS.getOrDefault(request.query("offer_status_name"), STATUS_GROUPS.get("APPROVED"));
        List<Offer> found = mStore.offers.values().stream()
                .filter(offer -> statuses.contains(offer.status) && matches(words, offerText(offer)))
                .sorted(offerOrder(mStore, request.query("sort"), words)).collect(Collectors.toList());
        if (page == 1 && !found.isEmpty()) {
            mSearches.merge(String.join(" ", words), 1, Integer::sum);
        }
        String userId = userId(request);
        Set<String> followed = WishlistHandlers.followed(mStore, userId);
        List<String> wishlist = mSearches.keySet().stream()
                .filter(term -> !followed.contains(term) && words(term).stream().anyMatch(words::contains))
                .collect(Collectors.toList());
        JsonArray comparisons = new JsonArray();
        for (int i = 0; i < mSeed.comparisons.size(); i++) {
            Comparison comparison = mSeed.comparisons.get(i);
            if (matches(words, comparison.title)) {
                JsonObject json = new JsonObject();
                json.addProperty("title", comparison.title);
                json.addProperty("price", comparison.price);
                json.addProperty("image_url", mStore.baseUrl + "static/img/comparai/" + (i + 1) + ".png");
                json.addProperty("url", comparison.url);
                JsonObject from = new JsonObject();
                from.addProperty("text", comparison.store);
                json.add("from_info", from);
                comparisons.add(json);
            }
        }
        JsonObject body = new JsonObject();
        int first = (page - 1) * limit;
        JsonArray offers = new JsonArray();
        for (int i = first; i < Math.min(found.size(), first + limit); i++) {
            offers.add(OfferHandlers.offerJson(mStore, found.get(i), userId, i));
        }
        body.add("offers", offers);
        body.add("comparai_offers", comparisons);
        body.addProperty("total_pages", (found.size() + limit - 1) / limit);
        body.add("wishlist_ids", Router.GSON.toJsonTree(wishlist));
        if (found.isEmpty()) {
            body.addProperty("suggestion", suggestion(words, statuses));
        }
        return Response.json(body);
    }

    /** The offers in the order a list sends (its "sort" or "order" value); relevance counts the words of the title. */
    static Comparator<Offer> offerOrder(Store store, String sort, List<String> words) {
        switch (sort == null ? "" : sort) {
            case "oldest":
                return Store.LATEST.reversed();
            case "lowest_price":
                return Comparator.comparingDouble(Offer::priceValue).thenComparing(Store.LATEST);
            case "highest_price":
                return Comparator.comparingDouble(Offer::priceValue).reversed().thenComparing(Store.LATEST);
            case "comments":
                return Comparator.comparingInt((Offer o) -> store.commentCount(o.id)).reversed().thenComparing(Store.LATEST);
            case "likes":
                return Comparator.comparingInt((Offer o) -> o.likes).reversed().thenComparing(Store.LATEST);
            case "name":
                return Comparator.comparing((Offer o) -> normalize(o.title)).thenComparing(Store.LATEST);
            case "latest":
                return Store.LATEST;
            default:
                // Relevance: the offers whose title holds more of the words first.
                return Comparator.comparingLong((Offer o) -> words.stream().filter(words(o.title)::contains).count())
                        .reversed().thenComparing(Store.LATEST);
        }
    }

    /**
     * Each word replaced by the nearest word (at most 2 edits) of the offer titles; null when that
     * changes nothing or still finds nothing.
     */
    private String suggestion(List<String> words, Set<String> statuses) {
        List<Offer> offers = mStore.offers.values().stream().filter(offer -> statuses.contains(offer.status))
                .collect(Collectors.toList());
        Set<String> vocabulary = new LinkedHashSet<>();
        offers.forEach(offer -> vocabulary.addAll(words(offerText(offer))));
        List<String> respelled = new ArrayList<>();
        for (String word : words) {
            String best = word;
            int bestDistance = 3;
            for (String candidate : vocabulary) {
                int distance = distance(word, candidate);
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
            respelled.add(best);
        }
        boolean finds = offers.stream().anyMatch(offer -> matches(respelled, offerText(offer)));
        return respelled.equals(words) || !finds ? null : String.join(" ", respelled);
    }

    /** Levenshtein distance. */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            previous = current;
        }
        return previous[b.length()];
    }

    /** GET /v2/seek/forum?query&sort&p: matching topics of the forum (title or text), 10 a page. */
    private Response forum(Request request) {
        List<String> words = words(request.query("query"));
        Comparator<ForumHandlers.Topic> order;
        switch (String.valueOf(request.query("sort"))) {
            case "older":
                order = Comparator.comparingLong(topic -> topic.createdAt);
                break;
            case "comments":
                order = Comparator.comparingInt((ForumHandlers.Topic topic) -> mStore.forum.comments(topic.id).size()).reversed();
                break;
            case "name":
                order = Comparator.comparing(topic -> normalize(topic.title));
                break;
            default:
                order = Comparator.comparingLong((ForumHandlers.Topic topic) -> topic.createdAt).reversed();
        }
        List<ForumHandlers.Topic> found = mStore.topics.values().stream().filter(topic -> matches(words, topic.title + " " + topic.text))
                .sorted(order).collect(Collectors.toList());
        JsonObject body = new JsonObject();
        body.add("forums", page(found, request.queryInt("p", 1), PAGE, topic -> mStore.forum.topicJson(topic, null)));
        return Response.json(body);
    }

    /** GET /v2/seek/users?query&sort&p: signed-up users by name or username, 10 a page. */
    private Response users(Request request) {
        List<String> words = words(request.query("query"));
        Comparator<Store.User> order = "level".equals(request.query("sort"))
                ? Comparator.comparingInt((Store.User user) -> user.level).reversed()
                : Comparator.comparing((Store.User user) -> normalize(user.name));
        List<Store.User> found = mStore.users.values().stream()
                .filter(user -> !user.anonymous && matches(words, user.name + " " + user.username))
                .sorted(order).collect(Collectors.toList());
        JsonObject body = new JsonObject();
        body.add("users", page(found, request.queryInt("p", 1), PAGE, user -> {
            JsonObject json = UserHandlers.userJson(mStore, user, false);
            json.addProperty("following", false);
            return json;
        }));
        return Response.json(body);
    }
}
