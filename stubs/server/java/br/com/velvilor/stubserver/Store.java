/*
 * Stand-in for the app's backend (the real server can't be had): its state, in memory.
 */
package br.com.velvilor.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The backend's state: users and their sessions, categories, stores (shops), offers with their
 * likes, comments, notifications, ratings, each user's hidden categories, consent choices and push
 * registrations. Loaded from seed.json, whose times are ages ("..._minutes_ago") turned into dates
 * at load. Callers hold the Store's lock.
 */
final class Store {

    /** Offer status names and ids, as the app's OfferStatusEnum has them. */
    static final Map<String, Integer> STATUS_IDS = Map.of("OFFER_IN_PROCESS", 0, "AWAITING_APPROVAL", 1,
            "PRE_APPROVED", 2, "TOP_OFFER", 3, "APPROVED", 4, "OFFER_CLOSED", 5, "OFFER_BLOCKED", 6,
            "DUPLICATE_OFFER", 7, "HIDDEN", 8, "FINISHED", 103);
    /** The statuses the public lists show. */
    private static final Set<String> PUBLIC_STATUSES = Set.of("PRE_APPROVED", "TOP_OFFER", "APPROVED", "OFFER_CLOSED", "FINISHED");

    private static final Gson SEED_GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** Newest first; ids break ties, so the order is total and cursors are exact. */
    static final Comparator<Offer> LATEST = Comparator.comparingLong((Offer o) -> o.publishedAt).reversed()
            .thenComparing(o -> o.id, Comparator.reverseOrder());

    static final class User {
        String id;
        String name;
        String username;
        String email;
        String password;
        String userType;
        int level;
        int score;
        boolean anonymous;
        String device;
        String secret;
        /** The uploaded profile photo's path (SettingsHandlers); null: the default one. */
        String photo;
        /** The session hash (cookie "uh") that signs the account in. */
        transient String hash;
    }

    static final class Subcategory {
        int id;
        String name = "";
        String slug = "";
        transient Category category;
    }

    static final class Category {
        int id;
        String name = "";
        String slug = "";
        List<Subcategory> subcategories = new ArrayList<>();
    }

    static final class Shop {
        int id;
        String name = "";
        String slug = "";
        String domain = "";
        boolean national;
    }

    static final class Offer {
        String id;
        String title;
        String price;
        String oldPrice;
        String coupon;
        String url;
        String instructions;
        int storeId;
        int categoryId;
        int subcategoryId;
        String publisherId;
        String status;
        long publishedMinutesAgo;
        int likes;
        Set<String> likedBy = new LinkedHashSet<>();
        List<String> tags = new ArrayList<>();
        /** The lowest and highest prices the product had; null when unknown. */
        Double lowestPrice;
        Double highestPrice;
        boolean highlight;
        transient long publishedAt;

        /** The link name of the offer: its title's slug and its id. */
        String slug() {
            return slugify(title) + "-" + id;
        }

        double priceValue() {
            return Double.parseDouble(price);
        }

        /** Zone of the price against its history: 1 lowest, 2 good, 3 can improve; 0 unknown. */
        int pricePosition() {
            if (lowestPrice == null || highestPrice == null) {
                return 0;
            }
            double current = priceValue();
            if (current <= lowestPrice) {
                return 1;
            }
            return (current - lowestPrice) <= (highestPrice - lowestPrice) / 2 ? 2 : 3;
        }
    }

    static final class Comment {
        String id;
        String offerId;
        String userId;
        String text;
        long minutesAgo;
        transient long createdAt;
    }

    static final class Notification {
        String id;
        String userId;
        /** The notification center's tab: WISHLIST, NOTIFICATION or MESSAGE (NotificationHandlers). */
        String type;
        String text;
        String linkId;
        boolean read;
        long minutesAgo;
        transient long createdAt;
    }

    static final class Rating {
        String userId;
        String offerId;
        String type;
    }

    static final class HiddenFilters {
        String userId;
        Set<Integer> categories = new LinkedHashSet<>();
        Set<Integer> subcategories = new LinkedHashSet<>();
    }

    /** The shape of seed.json. */
    private static final class Seed {
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Shop> stores = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<Rating> ratings = new ArrayList<>();
        List<HiddenFilters> hiddenFilters = new ArrayList<>();
    }

    /** Where the Store knows no store or category of an offer or coupon (a user's own submission): id 0, empty names. */
    static final Shop NO_SHOP = new Shop();
    static final Category NO_CATEGORY = new Category();
    static final Subcategory NO_SUBCATEGORY = new Subcategory();

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Dates as the app parses them: "2024-05-01T10:00:00-0300". */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
            .withZone(ZoneId.of("America/Sao_Paulo"));

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Subcategory> subcategories = new LinkedHashMap<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<String, Offer> offers = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    /** The forum's topics and the handlers keeping their comments (ForumHandlers). */
    final Map<String, ForumHandlers.Topic> topics = new LinkedHashMap<>();
    ForumHandlers forum;
    /** The coupons, seeded and posted by users (CouponHandlers). */
    CouponHandlers coupons;
    /** The profile's badges (ProfileHandlers). */
    ProfileHandlers profile;
    /** User id → the users they follow (OfferDetailHandlers, ProfileHandlers). */
    final Map<String, Set<String>> follows = new HashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Rating> ratings = new ArrayList<>();
    final Map<String, HiddenFilters> hiddenFilters = new HashMap<>();
    /** User id → the user's wishlist terms (WishlistHandlers). */
    final Map<String, List<WishlistHandlers.Term>> wishlists = new HashMap<>();
    /** Access token → user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** User id → consent choices ("cookie_1".."cookie_3"). */
    final Map<String, Map<String, String>> consents = new HashMap<>();
    /** Push token → its registration (user, device, platform). */
    final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<>();
    /** Push events reported by devices, in order. */
    final List<Map<String, String>> pushEvents = new ArrayList<>();
    /** Feedback received (user, text, category), in order (PrivacyHandlers). */
    final List<Map<String, String>> feedback = new ArrayList<>();
    /** "http://host:port/", for the image links; set once the server listens. */
    String baseUrl = "";

    private long mNextUserId;
    /** seed.json as read; each area takes its own copy of its keys (seed). */
    private JsonObject mSeed;

    /** A store by its id or its domain. */
    Shop shop(String idOrDomain) {
        return shops.values().stream().filter(shop -> String.valueOf(shop.id).equals(idOrDomain) || shop.domain.equalsIgnoreCase(idOrDomain))
                .findFirst().orElse(null);
    }

    /** A copy of one key of seed.json, or null where the seed has none. */
    JsonElement seed(String key) {
        return mSeed.has(key) ? mSeed.get(key).deepCopy() : null;
    }

    /** One key of seed.json read into the type (snake_case keys onto camelCase fields). */
    <T> T seed(String key, Class<T> type) {
        return SEED_GSON.fromJson(mSeed.get(key), type);
    }

    static Store load(InputStream in) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Seed seed = SEED_GSON.fromJson(root, Seed.class);
        Store store = new Store();
        store.mSeed = root;
        long now = System.currentTimeMillis();
        for (User user : seed.users) {
            user.hash = newSecret();
            store.users.put(user.id, user);
            store.mNextUserId = Math.max(store.mNextUserId, Long.parseLong(user.id));
        }
        for (Category category : seed.categories) {
            store.categories.put(category.id, category);
            for (Subcategory subcategory : category.subcategories) {
                subcategory.category = category;
                store.subcategories.put(subcategory.id, subcategory);
            }
        }
        seed.stores.forEach(shop -> store.shops.put(shop.id, shop));
        for (Offer offer : seed.offers) {
            offer.publishedAt = now - offer.publishedMinutesAgo * 60_000L;
            store.offers.put(offer.id, offer);
        }
        for (Comment comment : seed.comments) {
            comment.createdAt = now - comment.minutesAgo * 60_000L;
            store.comments.add(comment);
        }
        for (Notification notification : seed.notifications) {
            notification.createdAt = now - notification.minutesAgo * 60_000L;
            store.notifications.add(notification);
        }
        store.ratings.addAll(seed.ratings);
        seed.hiddenFilters.forEach(filters -> store.hiddenFilters.put(filters.userId, filters));
        return store;
    }

    static String newSecret() {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            secret.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return secret.toString();
    }

    /**
     * The user a request acts for: the account its session cookies ("ui" = id, "uh" = hash) sign in
     * (a visitor who signs in keeps sending the device's anonymous token), else the owner of its
     * bearer token; null when neither holds.
     */
    String principal(String bearerToken, Map<String, String> cookies) {
        User user = users.get(cookies.get("ui"));
        if (user != null && !user.anonymous && user.hash.equals(cookies.get("uh"))) {
            return user.id;
        }
        return bearerToken == null ? null : tokens.get(bearerToken);
    }

    String issueToken(String userId) {
        String token = newSecret();
        tokens.put(token, userId);
        return token;
    }

    /**
     * The anonymous account of a device secret, created on its first registration.
     */
    User anonymousUser(String device, String secret) {
        for (User user : users.values()) {
            if (user.anonymous && secret.equals(user.secret)) {
                user.device = device;
                return user;
            }
        }
        User user = new User();
        user.id = String.valueOf(++mNextUserId);
        user.anonymous = true;
        user.device = device;
        user.secret = secret;
        user.userType = "100";
        user.hash = newSecret();
        users.put(user.id, user);
        return user;
    }

    /** A new e-mail account; the password comes hashed. */
    User account(String name, String email, String passwordHash) {
        User user = new User();
        user.id = String.valueOf(++mNextUserId);
        user.name = name;
        user.username = slugify(name).replace("-", "");
        user.email = email;
        user.password = passwordHash;
        user.userType = "100";
        user.hash = newSecret();
        users.put(user.id, user);
        return user;
    }

    /** The offers the public lists show, newest first. */
    List<Offer> publicOffers() {
        return offers.values().stream()
                .filter(offer -> PUBLIC_STATUSES.contains(offer.status))
                .sorted(LATEST)
                .collect(Collectors.toList());
    }

    int commentCount(String offerId) {
        return (int) comments.stream().filter(comment -> comment.offerId.equals(offerId)).count();
    }

    int unreadNotifications(String userId) {
        return (int) notifications.stream().filter(n -> n.userId.equals(userId) && !n.read).count();
    }

    HiddenFilters hiddenFilters(String userId) {
        return hiddenFilters.computeIfAbsent(userId, id -> {
            HiddenFilters filters = new HiddenFilters();
            filters.userId = id;
            return filters;
        });
    }

    /**
     * Likes the offer for the user, or takes the like back; true when it is now liked. The user's
     * score moves by the 10 points a like is worth.
     */
    boolean toggleLike(Offer offer, String userId) {
        boolean liked = offer.likedBy.add(userId);
        if (!liked) {
            offer.likedBy.remove(userId);
        }
        offer.likes += liked ? 1 : -1;
        User user = users.get(userId);
        if (user != null) {
            user.score += liked ? 10 : -10;
        }
        return liked;
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    /** "Fone JBL Tune 520BT" → "fone-jbl-tune-520bt". */
    static String slugify(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    /** Comma-separated ids ("3,7"); empty parts are skipped. */
    static Set<Integer> idSet(String ids) {
        Set<Integer> set = new HashSet<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                if (!part.isBlank()) {
                    set.add(Integer.parseInt(part.trim()));
                }
            }
        }
        return set;
    }
}
