/*
 * Stand-in for the app's backend (the real server can't be had): the forum and the latest comments.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The forum endpoints: topics by category (newest first, 10 a page), one topic, new topics, topic
 * likes and follows, the comments of a topic (oldest first, 10 a page) with replies and likes, and
 * the latest comments across offers (the Store's comments) and topics. The topics are the Store's
 * topics, seeded from the "search" key (their categories and comments from the "forum" key), so the
 * forum search reads the same state. Likes and follows need a signed-in account, not a visitor.
 * A topic says whether the caller follows its author (Store.follows). Picture links in a comment's
 * text (e.g. from the comment upload) come back as the "[Visualizar Imagem]" links the app shows as
 * pictures.
 */
final class ForumHandlers {

    private static final int PAGE = 10;
    private static final int MIN_TEXT = 5;
    /** A link to a picture in a comment's text, sent back as the app's "[Visualizar Imagem]" link (offer comments: OfferDetailHandlers). */
    static final Pattern IMAGE_LINK = Pattern.compile("https?://\\S+\\.(?:png|jpe?g|gif|webp)");

    /** A forum topic; likes are the seeded count, likedBy the likes given here. */
    static final class Topic {
        String id;
        String title;
        String text;
        String userId;
        int category;
        long minutesAgo;
        int likes;
        transient long createdAt;
        transient Set<String> likedBy = new LinkedHashSet<>();
        transient Set<String> followers = new LinkedHashSet<>();
    }

    /** A comment on a topic. */
    static final class TopicComment {
        String id;
        String topicId;
        String userId;
        String text;
        long minutesAgo;
        transient String replyTo;
        transient long createdAt;
        transient Set<String> likedBy = new LinkedHashSet<>();
    }

    /** The "search" key of seed.json (its topics). */
    private static final class SearchSeed {
        List<Topic> topics = new ArrayList<>();
    }

    /** The "forum" key of seed.json. */
    private static final class Seed {
        Map<String, Integer> categories = new HashMap<>();
        List<TopicComment> comments = new ArrayList<>();
    }

    private final Store mStore;
    private final List<TopicComment> mComments = new ArrayList<>();
    private int mNextId = 10000;

    private ForumHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        SearchSeed topics = store.seed("search", SearchSeed.class);
        Seed seed = store.seed("forum", Seed.class);
        ForumHandlers h = new ForumHandlers(store);
        long now = System.currentTimeMillis();
        for (Topic topic : topics.topics) {
            topic.createdAt = now - topic.minutesAgo * 60_000L;
            topic.likedBy = new LinkedHashSet<>();
            topic.followers = new LinkedHashSet<>();
            topic.category = seed.categories.getOrDefault(topic.id, 0);
            store.topics.put(topic.id, topic);
        }
        for (TopicComment comment : seed.comments) {
            comment.id = String.valueOf(++h.mNextId);
            comment.createdAt = now - comment.minutesAgo * 60_000L;
            comment.likedBy = new LinkedHashSet<>();
            h.mComments.add(comment);
        }
        router.open("GET", "/v2/forum", h::topics);
        router.open("GET", "/v2/forum/([^/]+)", h::topic);
        router.auth("POST", "/v2/forum", h::createTopic);
        router.auth("POST", "/v2/forum/([^/]+)/like", h::likeTopic);
        router.auth("POST", "/v2/forum/([^/]+)/subscribe", h::follow);
        router.auth("GET", "/v2/comment/review/([^/]+)/v/1", h::comments);
        router.auth("POST", "/v2/comment", h::createComment);
        router.auth("POST", "/v2/comment/([^/]+)/like", h::likeComment);
        router.auth("GET", "/v2/comment/feed/(offers|topics)", h::feed);
        store.forum = h;
    }

    /** The comments of a topic, oldest first. */
    List<TopicComment> comments(String topicId) {
        return mComments.stream().filter(c -> c.topicId.equals(topicId))
                .sorted(Comparator.comparingLong(c -> c.createdAt)).collect(Collectors.toList());
    }

    /** The JSON of a topic as the app's ListForum reads it. */
    JsonObject topicJson(Topic topic, String userId) {
        Store.User author = mStore.users.get(topic.userId);
        int comments = comments(topic.id).size();
        JsonObject json = new JsonObject();
        json.addProperty("id", topic.id);
        json.addProperty("title", topic.title);
        json.addProperty("text", topic.text);
        json.addProperty("category", topic.category);
        json.addProperty("date", Store.date(topic.createdAt));
        json.addProperty("created_at", Store.date(topic.createdAt));
        json.addProperty("likes", String.valueOf(topic.likes + topic.likedBy.size()));
        json.addProperty("comments", String.valueOf(comments));
        json.addProperty("comments_count", String.valueOf(comments));
        json.addProperty("user_id", author.id);
        json.addProperty("author_name", author.name);
        json.addProperty("user_name", author.name);
        json.addProperty("username", author.username);
        json.addProperty("user_photo", UserHandlers.photo(mStore, author));
        json.addProperty("user_level", String.valueOf(author.level));
        json.addProperty("liked", topic.likedBy.contains(userId));
        json.addProperty("following_topic", topic.followers.contains(userId));
        json.addProperty("following", mStore.follows.getOrDefault(userId, Set.of()).contains(topic.userId));
        return json;
    }

    private static <T> List<T> page(List<T> all, int page) {
        return all.stream().skip((long) (Math.max(page, 1) - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private String caller(Request request) {
        return mStore.principal(request.bearerToken, request.cookies);
    }

    /** GET /v2/forum?page[&category]: the topics, newest first; category 0 or none is all. */
    private Response topics(Request request) {
        int category = request.queryInt("category", 0);
        List<Topic> found = mStore.topics.values().stream()
                .filter(t -> category == 0 || t.category == category)
                .sorted(Comparator.comparingLong((Topic t) -> t.createdAt).reversed()).collect(Collectors.toList());
        String userId = caller(request);
        JsonArray data = new JsonArray();
        page(found, request.queryInt("page", 1)).forEach(t -> data.add(topicJson(t, userId)));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.json(body);
    }

    /** GET /v2/forum/{id}: {"data": [the topic]}. */
    private Response topic(Request request) {
        Topic topic = mStore.topics.get(request.groups[0]);
        if (topic == null) {
            return Response.error(404, "topic not found");
        }
        JsonArray data = new JsonArray();
        data.add(topicJson(topic, caller(request)));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.json(body);
    }

    private boolean visitor(Request request) {
        return mStore.users.get(request.userId).anonymous;
    }

    /** POST /v2/forum (form title, text, category): a new topic. */
    private Response createTopic(Request request) {
        if (visitor(request)) {
            return Response.error(403, "sign in to post");
        }
        String title = request.form("title");
        String text = request.form("text");
        if (title == null || title.isBlank() || text == null || text.isBlank()) {
            return Response.error(400, "title and text are required");
        }
        Topic topic = new Topic();
        topic.id = String.valueOf(++mNextId);
        topic.title = title.trim();
        topic.text = text.trim();
        topic.userId = request.userId;
        topic.category = Integer.parseInt(request.form("category"));
        topic.createdAt = System.currentTimeMillis();
        mStore.topics.put(topic.id, topic);
        JsonObject body = new JsonObject();
        body.addProperty("id", topic.id);
        body.addProperty("badge_id", 0);
        return Response.json(body);
    }

    /** Adds the user to the set, or takes them out when already there; true when added. */
    private static boolean toggle(Set<String> users, String userId) {
        if (users.remove(userId)) {
            return false;
        }
        users.add(userId);
        return true;
    }

    /** POST /v2/forum/{id}/like: toggles the like; {"like_status": like|remove}. */
    private Response likeTopic(Request request) {
        Topic topic = mStore.topics.get(request.groups[0]);
        if (topic == null) {
            return Response.error(404, "topic not found");
        }
        if (visitor(request)) {
            return Response.error(403, "sign in to like");
        }
        JsonObject body = new JsonObject();
        body.addProperty("like_status", toggle(topic.likedBy, request.userId) ? "like" : "remove");
        return Response.json(body);
    }

    /** POST /v2/forum/{id}/subscribe: toggles following the topic; {"status": follow|unfollow}. */
    private Response follow(Request request) {
        Topic topic = mStore.topics.get(request.groups[0]);
        if (topic == null) {
            return Response.error(404, "topic not found");
        }
        if (visitor(request)) {
            return Response.error(403, "sign in to follow");
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", toggle(topic.followers, request.userId) ? "follow" : "unfollow");
        return Response.json(body);
    }

    private JsonObject commentJson(TopicComment comment) {
        Store.User user = mStore.users.get(comment.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("comment_id", comment.id);
        json.addProperty("topic_id", comment.topicId);
        json.addProperty("content_id", comment.topicId);
        json.addProperty("parent_id", comment.replyTo == null ? "" : comment.replyTo);
        json.addProperty("title", mStore.topics.get(comment.topicId).title);
        json.addProperty("content", comment.text);
        json.addProperty("text", IMAGE_LINK.matcher(comment.text).replaceAll("<a href=\"$0\">[Visualizar Imagem]</a>"));
        json.addProperty("date", Store.date(comment.createdAt));
        json.addProperty("likes", String.valueOf(comment.likedBy.size()));
        userJson(json, user);
        return json;
    }

    private void userJson(JsonObject json, Store.User user) {
        String name = user.anonymous ? "Visitante" : user.name;
        json.addProperty("user_id", user.id);
        json.addProperty("user_name", name);
        json.addProperty("author_name", name);
        json.addProperty("username", user.username);
        json.addProperty("user_photo", UserHandlers.photo(mStore, user));
        json.addProperty("user_avatar", UserHandlers.photo(mStore, user));
        json.addProperty("author_image", UserHandlers.photo(mStore, user));
        json.addProperty("user_level", String.valueOf(user.level));
        json.addProperty("user_type", user.userType);
    }

    /** GET /v2/comment/review/{topicId}/v/1?page: {"comments": the page, "liked_comment_ids": the caller's likes}. */
    private Response comments(Request request) {
        if (!mStore.topics.containsKey(request.groups[0])) {
            return Response.error(404, "topic not found");
        }
        List<TopicComment> all = comments(request.groups[0]);
        JsonArray page = new JsonArray();
        page(all, request.queryInt("page", 1)).forEach(c -> page.add(commentJson(c)));
        JsonArray liked = new JsonArray();
        all.stream().filter(c -> c.likedBy.contains(request.userId)).forEach(c -> liked.add(Integer.parseInt(c.id)));
        JsonObject body = new JsonObject();
        body.add("comments", page);
        body.add("liked_comment_ids", liked);
        return Response.json(body);
    }

    /** POST /v2/comment (form type=review, id, text[, reply, reply_to]); a too-short text answers {"error"}. */
    private Response createComment(Request request) {
        Topic topic = mStore.topics.get(request.form("id"));
        if (!"review".equals(request.form("type")) || topic == null) {
            return Response.error(404, "topic not found");
        }
        JsonObject body = new JsonObject();
        String text = request.form("text");
        if (text == null || text.trim().length() < MIN_TEXT) {
            body.addProperty("success", false);
            body.addProperty("error", "O comentário precisa de ao menos " + MIN_TEXT + " caracteres");
            return Response.json(body);
        }
        TopicComment comment = new TopicComment();
        comment.id = String.valueOf(++mNextId);
        comment.topicId = topic.id;
        comment.userId = request.userId;
        comment.text = text.trim();
        comment.replyTo = request.form("reply_to");
        comment.createdAt = System.currentTimeMillis();
        mComments.add(comment);
        body.addProperty("success", true);
        body.addProperty("comment_id", Integer.parseInt(comment.id));
        return Response.json(body);
    }

    /** POST /v2/comment/{id}/like (form type=review, object_id): toggles; {"like_status": like|remove}. */
    private Response likeComment(Request request) {
        TopicComment comment = mComments.stream().filter(c -> c.id.equals(request.groups[0])).findFirst().orElse(null);
        if (comment == null) {
            return Response.error(404, "comment not found");
        }
        if (visitor(request)) {
            return Response.error(403, "sign in to like");
        }
        JsonObject body = new JsonObject();
        body.addProperty("like_status", toggle(comment.likedBy, request.userId) ? "like" : "remove");
        return Response.json(body);
    }

    /** GET /v2/comment/feed/{offers|topics}?p: the latest comments, newest first; {"comments": the page}. */
    private Response feed(Request request) {
        JsonArray page = new JsonArray();
        int p = request.queryInt("p", 1);
        if ("offers".equals(request.groups[0])) {
            List<Store.Comment> all = mStore.comments.stream()
                    .sorted(Comparator.comparingLong((Store.Comment c) -> c.createdAt).reversed()).collect(Collectors.toList());
            for (Store.Comment comment : page(all, p)) {
                JsonObject json = new JsonObject();
                json.addProperty("id", comment.id);
                json.addProperty("comment_id", comment.id);
                json.addProperty("offer_id", comment.offerId);
                json.addProperty("title", mStore.offers.get(comment.offerId).title);
                json.addProperty("content", comment.text);
                json.addProperty("text", comment.text);
                json.addProperty("date", Store.date(comment.createdAt));
                userJson(json, mStore.users.get(comment.userId));
                page.add(json);
            }
        } else {
            List<TopicComment> all = mComments.stream()
                    .sorted(Comparator.comparingLong((TopicComment c) -> c.createdAt).reversed()).collect(Collectors.toList());
            page(all, p).forEach(c -> page.add(commentJson(c)));
        }
        JsonObject body = new JsonObject();
        body.add("comments", page);
        return Response.json(body);
    }
}
