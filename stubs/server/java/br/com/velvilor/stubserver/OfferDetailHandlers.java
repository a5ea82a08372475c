/*
 * Stand-in for the app's backend (the real server can't be had): the offer detail screen, its
 * comments, reviews and reports.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The offer detail endpoints: one offer with its related offers, its comments (paged by "after",
 * sorted, with the first replies of each), replies, comment likes and dislikes, the follow of new
 * comments, reviews with stars (listed by the offer's alias, which is the offer id here), image
 * upload, offer reports and the users one can mention. Comments get numeric ids, as the app keeps
 * liked ids as numbers; the seeded comments are numbered in seed order. New comments and replies
 * also join the Store's comments, so the offers' comment counts include them. The blocked offers
 * of the "offer_detail" seed key join the Store's offers (no public list shows them).
 */
final class OfferDetailHandlers {

    private static final int RELATED = 6;
    private static final int MIN_TEXT = 5;

    /** A comment, reply or review with what the Store's comment lacks. */
    private static final class Entry {
        String id;
        Store.Comment comment;
        String parentId;
        boolean review;
        Integer stars;
        Set<String> likedBy = new LinkedHashSet<>();
        Set<String> dislikedBy = new LinkedHashSet<>();
    }

    /** A report an offer received. */
    static final class Report {
        String offerId;
        String userId;
        String type;
        String text;
    }

    private final Store mStore;
    private final Map<String, Entry> mEntries = new LinkedHashMap<>();
    /** Offer id → the users following its new comments. */
    private final Map<String, Set<String>> mSubscriptions = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    private int mNextId;
    private int mUploads;

    private OfferDetailHandlers(Store store) {
        mStore = store;
        for (Store.Comment comment : store.comments) {
            comment.id = add(comment, null, false, null).id;
        }
    }

    /** The "offer_detail" key of seed.json. */
    private static final class Seed {
        List<Offer> blockedOffers = new ArrayList<>();
    }

    static void register(Router router, Store store) {
        for (Offer offer : store.seed("offer_detail", Seed.class).blockedOffers) {
            offer.publishedAt = System.currentTimeMillis() - offer.publishedMinutesAgo * 60_000L;
            store.offers.put(offer.id, offer);
        }
        OfferDetailHandlers h = new OfferDetailHandlers(store);
        router.auth("GET", "/v2/offer/([^/]+)", h::offer);
        router.auth("GET", "/offer/([^/]+)/comment", h::comments);
        router.auth("POST", "/offer/([^/]+)/comment", h::createComment);
        router.auth("GET", "/offer/([^/]+)/comment/ratings", h::commentRatings);
        router.auth("GET", "/comment/([^/]+)/replies", h::replies);
        router.auth("POST", "/comment/([^/]+)/(like|dislike)", h::rateComment);
        router.auth("GET", "/offer/([^/]+)/subscription", request -> h.subscription(request, false));
        router.auth("POST", "/offer/([^/]+)/subscription", request -> h.subscription(request, true));
        router.auth("GET", "/alias/([^/]+)/reviews", h::reviews);
        router.auth("POST", "/v2/comment/upload", h::upload);
        router.auth("POST", "/offer/([^/]+)/report", h::report);
        router.auth("GET", "/API/([^/]+)/related/([^/]+)/v/2", h::mentionable);
        router.auth("POST", "/v2/profile/([^/]+)/(follow|unfollow)", h::follow);
    }

    private Entry add(Store.Comment comment, String parentId, boolean review, Integer stars) {
        Entry entry = new Entry();
        entry.id = String.valueOf(++mNextId);
        entry.comment = comment;
        entry.parentId = parentId;
        entry.review = review;
        entry.stars = stars;
        mEntries.put(entry.id, entry);
        return entry;
    }

    /** GET /v2/offer/{id}[?personalized=1]: the offer and its related offers; a blocked one answers the "blocked" error. */
    private Response offer(Request request) {
        Offer offer = mStore.offers.get(request.groups[0]);
        if (offer == null) {
            return Response.error(404, "offer not found");
        }
        JsonObject body = new JsonObject();
        if ("OFFER_BLOCKED".equals(offer.status)) {
            body.addProperty("error", "blocked");
            return Response.json(body);
        }
        JsonObject json = OfferHandlers.offerJson(mStore, offer, request.userId, 0);
        json.addProperty("offer_alias_id", offer.id);
        JsonArray related = new JsonArray();
        for (Offer other : related(offer, request.userId, "1".equals(request.query("personalized")))) {
            JsonObject item = new JsonObject();
            item.addProperty("offer_id", other.id);
            item.addProperty("offer_title", other.title);
            item.addProperty("offer_photo", mStore.baseUrl + "static/img/offers/" + other.id + ".png");
            item.addProperty("offer_price", other.price);
            // No old price reads as 0.
            item.addProperty("offer_old_price", other.oldPrice == null ? "0" : other.oldPrice);
            related.add(item);
        }
        json.add("related_offers", related);
        body.add("offer", json);
        return Response.json(body);
    }

    /**
     * Public offers of the same subcategory, then of the same category, newest first. Personalized:
     * offers of the categories the user liked come first, and offers the user liked are left out.
     */
    private List<Offer> related(Offer offer, String userId, boolean personalized) {
        Set<Integer> likedCategories = mStore.offers.values().stream()
                .filter(o -> o.likedBy.contains(userId)).map(o -> o.categoryId).collect(Collectors.toSet());
        Comparator<Offer> order = Comparator.comparingInt((Offer o) -> o.subcategoryId == offer.subcategoryId ? 0 : 1);
        if (personalized) {
            order = Comparator.comparingInt((Offer o) -> likedCategories.contains(o.categoryId) ? 0 : 1).thenComparing(order);
        }
        return mStore.publicOffers().stream()
                .filter(o -> !o.id.equals(offer.id))
                .filter(o -> o.categoryId == offer.categoryId || personalized && likedCategories.contains(o.categoryId))
                .filter(o -> !personalized || !o.likedBy.contains(userId))
                .sorted(order.thenComparing(Store.LATEST))
                .limit(RELATED)
                .collect(Collectors.toList());
    }

    /** Most liked first, then newest. */
    private final Comparator<Entry> mRelevance = Comparator.comparingInt((Entry e) -> e.likedBy.size() - e.dislikedBy.size()).reversed()
            .thenComparing(e -> -e.comment.createdAt);

    private Comparator<Entry> sort(String sort) {
        Comparator<Entry> latest = Comparator.comparingLong((Entry e) -> e.comment.createdAt).reversed()
                .thenComparing(e -> -Integer.parseInt(e.id));
        if ("latest".equals(sort)) {
            return latest;
        }
        if ("oldest".equals(sort)) {
            return latest.reversed();
        }
        return mRelevance.thenComparing(latest);
    }

    /** GET /offer/{id}/comment?sort&replies_limit[&limit][&after]: a page of top-level comments. */
    private Response comments(Request request) {
        Comparator<Entry> order = sort(request.query("sort"));
        List<Entry> top = mEntries.values().stream()
                .filter(e -> !e.review && e.parentId == null && e.comment.offerId.equals(request.groups[0]))
                .sorted(order).collect(Collectors.toList());
        int from = 0;
        Entry cursor = mEntries.get(request.query("after"));
        if (cursor != null) {
            from = top.indexOf(cursor) + 1;
        }
        int limit = request.queryInt("limit", 10);
        int repliesLimit = request.queryInt("replies_limit", 3);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(top.size(), from + limit); i++) {
            page.add(withReplies(top.get(i), request.userId, repliesLimit));
        }
        return Response.json(page);
    }

    private JsonObject withReplies(Entry entry, String userId, int repliesLimit) {
        JsonObject json = json(entry, userId);
        List<Entry> replies = replies(entry.id);
        JsonArray first = new JsonArray();
        replies.stream().limit(repliesLimit).forEach(reply -> first.add(json(reply, userId)));
        json.add("replies", first);
        json.addProperty("show_load_more", replies.size() > repliesLimit);
        return json;
    }

    /** The replies of a comment, oldest first. */
    private List<Entry> replies(String parentId) {
        return mEntries.values().stream().filter(e -> parentId.equals(e.parentId))
                .sorted(Comparator.comparingLong(e -> e.comment.createdAt)).collect(Collectors.toList());
    }

    /** GET /comment/{id}/replies?limit[&after]: the replies after the given one. */
    private Response replies(Request request) {
        List<Entry> replies = replies(request.groups[0]);
        int from = replies.indexOf(mEntries.get(request.query("after"))) + 1;
        int limit = request.queryInt("limit", 10);
        JsonArray page = new JsonArray();
        replies.stream().skip(from).limit(limit).forEach(reply -> page.add(json(reply, request.userId)));
        return Response.json(page);
    }

    private JsonObject json(Entry entry, String userId) {
        Store.User user = mStore.users.get(entry.comment.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", entry.id);
        json.addProperty("comment_id", entry.id);
        json.addProperty("offer_id", entry.comment.offerId);
        json.addProperty("content_id", entry.comment.offerId);
        json.addProperty("parent_id", entry.parentId);
        // Picture links in the text (e.g. from the comment upload) go in the content as the
        // <img src> markup the app takes pictures from, and out of the text it shows.
        json.addProperty("content", ForumHandlers.IMAGE_LINK.matcher(entry.comment.text).replaceAll("<img src=\"$0\">"));
        json.addProperty("text", ForumHandlers.IMAGE_LINK.matcher(entry.comment.text).replaceAll("").trim());
        json.addProperty("date", Store.date(entry.comment.createdAt));
        json.addProperty("status", "APPROVED");
        json.addProperty("likes", String.valueOf(entry.likedBy.size()));
        json.addProperty("dislikes", String.valueOf(entry.dislikedBy.size()));
        json.addProperty("liked", entry.likedBy.contains(userId));
        json.addProperty("disliked", entry.dislikedBy.contains(userId));
        if (entry.stars != null) {
            json.addProperty("rating", entry.stars);
        }
        json.addProperty("user_id", user.id);
        json.addProperty("user_name", user.username != null ? user.username : user.name);
        json.addProperty("author_name", user.name);
        json.addProperty("author_level", String.valueOf(user.level));
        json.addProperty("author_image", UserHandlers.photo(mStore, user));
        // The review row reads these keys.
        json.addProperty("time_ago", Store.date(entry.comment.createdAt));
        json.addProperty("name", user.name);
        json.addProperty("username", user.username);
        json.addProperty("level", String.valueOf(user.level));
        json.addProperty("user_avatar", UserHandlers.photo(mStore, user));
        json.addProperty("user_type", user.userType);
        json.add("replies", new JsonArray());
        // Reviews carry their replies here; the stand-in keeps none.
        json.add("sub_comments", new JsonArray());
        return json;
    }

    /** POST /offer/{id}/comment: a JSON comment (with parent_id for a reply), or ?type=review with a form text and stars; a visitor may not comment. */
    private Response createComment(Request request) {
        Offer offer = mStore.offers.get(request.groups[0]);
        if (offer == null) {
            return Response.error(404, "offer not found");
        }
        if (mStore.users.get(request.userId).anonymous) {
            return Response.error(403, "sign in to comment");
        }
        boolean review = "review".equals(request.query("type"));
        String text;
        String parentId = null;
        Integer stars = null;
        if (review) {
            text = request.form("comment_text");
            String starsText = request.form("comment_stars");
            stars = starsText == null ? null : Integer.valueOf(starsText);
            if (stars == null || stars < 1 || stars > 5) {
                return Response.error(400, "comment_stars must be 1 to 5");
            }
        } else {
            JsonObject body = request.json();
            text = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString() : null;
            JsonElement parent = body.get("parent_id");
            parentId = parent == null || parent.isJsonNull() ? null : parent.getAsString();
            if (parentId != null) {
                Entry parentEntry = mEntries.get(parentId);
                if (parentEntry == null || !parentEntry.comment.offerId.equals(offer.id)) {
                    return Response.error(404, "parent comment not found");
                }
                // Replies hang from the top-level comment.
                if (parentEntry.parentId != null) {
                    parentId = parentEntry.parentId;
                }
            }
        }
        if (text == null || text.trim().length() < MIN_TEXT) {
            return Response.error(400, "the text needs at least " + MIN_TEXT + " characters");
        }
        Store.Comment comment = new Store.Comment();
        comment.offerId = offer.id;
        comment.userId = request.userId;
        comment.text = text.trim();
        comment.createdAt = System.currentTimeMillis();
        Entry entry = add(comment, parentId, review, stars);
        comment.id = entry.id;
        if (!review) {
            mStore.comments.add(comment);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("id", entry.id);
        return Response.json(body);
    }

    /** GET /offer/{id}/comment/ratings: the ids of the offer's comments and reviews the user liked (values) and disliked (counts). */
    private Response commentRatings(Request request) {
        JsonArray liked = new JsonArray();
        JsonArray disliked = new JsonArray();
        for (Entry entry : mEntries.values()) {
            if (entry.comment.offerId.equals(request.groups[0])) {
                if (entry.likedBy.contains(request.userId)) {
                    liked.add(Integer.parseInt(entry.id));
                }
                if (entry.dislikedBy.contains(request.userId)) {
                    disliked.add(Integer.parseInt(entry.id));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("rating_values", liked);
        body.add("rating_counts", disliked);
        return Response.json(body);
    }

    /** POST /comment/{id}/like|dislike: sets the vote, or takes it back when it was already cast; [{"action": like|dislike|remove}]. */
    private Response rateComment(Request request) {
        Entry entry = mEntries.get(request.groups[0]);
        if (entry == null) {
            return Response.error(404, "comment not found");
        }
        boolean like = "like".equals(request.groups[1]);
        Set<String> votes = like ? entry.likedBy : entry.dislikedBy;
        String action;
        if (votes.remove(request.userId)) {
            action = "remove";
        } else {
            votes.add(request.userId);
            (like ? entry.dislikedBy : entry.likedBy).remove(request.userId);
            action = request.groups[1];
        }
        JsonObject item = new JsonObject();
        item.addProperty("action", action);
        item.addProperty("type", action);
        JsonArray body = new JsonArray();
        body.add(item);
        return Response.json(body);
    }

    /** GET reads, POST toggles whether the user follows the offer's new comments: {"action": follow|unfollow}. */
    private Response subscription(Request request, boolean toggle) {
        if (!mStore.offers.containsKey(request.groups[0])) {
            return Response.error(404, "offer not found");
        }
        Set<String> followers = mSubscriptions.computeIfAbsent(request.groups[0], id -> new HashSet<>());
        if (toggle && !followers.remove(request.userId)) {
            followers.add(request.userId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("action", followers.contains(request.userId) ? "follow" : "unfollow");
        return Response.json(body);
    }

    /** GET /alias/{alias}/reviews: the reviews of the offer (its alias is its id), newest first. */
    private Response reviews(Request request) {
        JsonArray body = new JsonArray();
        mEntries.values().stream()
                .filter(e -> e.review && e.comment.offerId.equals(request.groups[0]))
                .sorted(sort("latest"))
                .forEach(e -> body.add(json(e, request.userId)));
        return Response.json(body);
    }

    /** POST /v2/comment/upload (multipart): {"data": the link of the stored image}. */
    private Response upload(Request request) {
        if (request.body.isEmpty()) {
            return Response.error(400, "no image");
        }
        JsonObject body = new JsonObject();
        body.addProperty("data", mStore.baseUrl + "static/img/comments/" + (++mUploads) + ".png");
        return Response.json(body);
    }

    /** POST /offer/{id}/report (form report_type[, report_text]). */
    private Response report(Request request) {
        if (!mStore.offers.containsKey(request.groups[0])) {
            return Response.error(404, "offer not found");
        }
        String type = request.form("report_type");
        if (type == null || type.isBlank()) {
            return Response.error(400, "report_type is required");
        }
        Report report = new Report();
        report.offerId = request.groups[0];
        report.userId = request.userId;
        report.type = type;
        report.text = request.form("report_text");
        reports.add(report);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }

    /**
     * GET /API/{type}/related/{id}/v/2: the members of an offer (its publisher and commenters) and
     * the users the caller follows, the caller left out; also as "tags" (the members) and
     * "extra_tags" (the followed users who are not members), "valid" when the offer or topic exists.
     */
    private Response mentionable(Request request) {
        Set<String> members = new LinkedHashSet<>();
        Offer offer = mStore.offers.get(request.groups[1]);
        if (offer != null) {
            members.add(offer.publisherId);
        }
        mEntries.values().stream().filter(e -> e.comment.offerId.equals(request.groups[1]))
                .forEach(e -> members.add(e.comment.userId));
        // A forum topic's members are its author and commenters (ForumHandlers).
        ForumHandlers.Topic topic = "Forum".equals(request.groups[0]) ? mStore.topics.get(request.groups[1]) : null;
        if (topic != null) {
            members.add(topic.userId);
            mStore.forum.comments(topic.id).forEach(c -> members.add(c.userId));
        }
        members.remove(request.userId);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("members", tagInfos(members));
        Set<String> followed = new LinkedHashSet<>(mStore.follows.getOrDefault(request.userId, Set.of()));
        body.add("followed_users", tagInfos(followed));
        body.addProperty("valid", offer != null || topic != null);
        body.add("tags", tagInfos(members));
        followed.removeAll(members);
        body.add("extra_tags", tagInfos(followed));
        return Response.json(body);
    }

    private JsonArray tagInfos(Set<String> userIds) {
        JsonArray array = new JsonArray();
        for (String id : userIds) {
            Store.User user = mStore.users.get(id);
            if (user == null || user.anonymous) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("name", user.name);
            json.addProperty("username", user.username);
            json.addProperty("handle", user.username);
            json.addProperty("photo", UserHandlers.photo(mStore, user));
            json.addProperty("label", user.username);
            json.addProperty("image_url", UserHandlers.photo(mStore, user));
            array.add(json);
        }
        return array;
    }

    /** POST /v2/profile/{id}/follow|unfollow (Store.follows); a visitor may not follow. */
    private Response follow(Request request) {
        if (!mStore.users.containsKey(request.groups[0])) {
            return Response.error(404, "user not found");
        }
        if (mStore.users.get(request.userId).anonymous) {
            return Response.error(403, "sign in to follow");
        }
        Set<String> followed = mStore.follows.computeIfAbsent(request.userId, id -> new LinkedHashSet<>());
        boolean following = "follow".equals(request.groups[1]);
        if (following) {
            followed.add(request.groups[0]);
        } else {
            followed.remove(request.groups[0]);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("following", following);
        return Response.json(body);
    }
}
