/*
 * Stand-in for the app's backend (the real server can't be had): the notification center.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The signed-in user's notifications by tab type (WISHLIST, NOTIFICATION, MESSAGE): a tab's list,
 * unread ("new") first and newest first, a page of 10 after the id of the last one shown
 * ("after"); a notification's read mark, toggled; a whole tab marked read; and, from a push's
 * "read" action, the notifications of an offer marked read.
 */
final class NotificationHandlers {

    static final int PAGE_SIZE = 10;

    /** Unread first, then newest first; ids break ties. */
    private static final Comparator<Store.Notification> ORDER = Comparator
            .comparing((Store.Notification n) -> n.read)
            .thenComparing(Comparator.comparingLong((Store.Notification n) -> n.createdAt).reversed())
            .thenComparing(n -> n.id);

    private NotificationHandlers() {
    }

    static void register(Router router, Store store) {
        router.auth("GET", "/v2/notifications", request -> page(store, request));
        router.auth("POST", "/v2/notifications/markall", request -> markAll(store, request));
        router.auth("POST", "/v2/notifications/([^/]+)/read", request -> toggleRead(store, request));
        router.auth("POST", "/v2/notifications/([^/]+)/read/offer", request -> readOffer(store, request));
    }

    private static List<Store.Notification> tab(Store store, String userId, String type) {
        return store.notifications.stream()
                .filter(n -> n.userId.equals(userId) && type.equalsIgnoreCase(n.type))
                .sorted(ORDER)
                .collect(Collectors.toList());
    }

    private static Response page(Store store, Request request) {
        String type = request.query("type");
        if (type == null) {
            return Response.error(400, "type is required");
        }
        List<Store.Notification> tab = tab(store, request.userId, type);
        int from = 0;
        String after = request.query("after");
        if (after != null) {
            int cursor = tab.stream().map(n -> n.id).collect(Collectors.toList()).indexOf(after);
            if (cursor < 0) {
                return Response.error(400, "unknown notification " + after);
            }
            from = cursor + 1;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, tab.size()); i++) {
            page.add(json(store, tab.get(i), i));
        }
        return Response.json(page);
    }

    private static JsonObject json(Store store, Store.Notification notification, int position) {
        JsonObject json = new JsonObject();
        json.addProperty("id", notification.id);
        json.addProperty("text", notification.text);
        json.addProperty("date", Store.date(notification.createdAt));
        json.addProperty("is_read", notification.read);
        json.addProperty("is_new", !notification.read);
        json.addProperty("status", notification.read ? "read" : "unread");
        json.addProperty("is_wishlist_offer", "WISHLIST".equals(notification.type));
        json.addProperty("position", position);
        Store.Offer offer = store.offers.get(notification.linkId);
        if (offer != null) {
            json.addProperty("subtitle", offer.title);
            json.addProperty("image_url", store.baseUrl + "static/img/offers/" + offer.id + ".png");
            json.addProperty("url", store.baseUrl + "oferta/" + offer.slug());
            json.addProperty("link_id", offer.id);
        }
        return json;
    }

    private static JsonObject status(Store.Notification notification) {
        JsonObject body = new JsonObject();
        body.addProperty("id", notification.id);
        body.addProperty("status", notification.read ? "read" : "unread");
        return body;
    }

    /** Read ↔ unread; the answer's status is the new state. */
    private static Response toggleRead(Store store, Request request) {
        Store.Notification notification = store.notifications.stream()
                .filter(n -> n.id.equals(request.groups[0]) && n.userId.equals(request.userId))
                .findFirst().orElse(null);
        if (notification == null) {
            return Response.error(404, "notification not found");
        }
        notification.read = !notification.read;
        return Response.json(status(notification));
    }

    private static Response markAll(Store store, Request request) {
        String type = request.query("type");
        if (type == null) {
            return Response.error(400, "type is required");
        }
        List<Store.Notification> tab = tab(store, request.userId, type);
        tab.forEach(n -> n.read = true);
        JsonObject body = new JsonObject();
        body.addProperty("status", "read");
        body.addProperty("count", tab.size());
        return Response.json(body);
    }

    private static Response readOffer(Store store, Request request) {
        store.notifications.stream()
                .filter(n -> n.userId.equals(request.userId) && request.groups[0].equals(n.linkId))
                .forEach(n -> n.read = true);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }
}
