/*
 * Stand-in for the app's backend (the real server can't be had): the store directory, the category
 * list and titles, the curated selections and the landing lists.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;
import br.com.velvilor.stubserver.Store.Offer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Endpoints of the filtered lists, landings, store page and store directory. Their own data comes
 * from the seed's "lists" key: the highlighted stores, the selections (curated offer lists), the
 * landings' offers (its coupons are read by CouponHandlers). Registered ahead of the handlers whose
 * catch-all route (/v2/offer/{id}) would otherwise take these paths.
 */
final class ListHandlers {

    /** Most liked first, then newest: the landings' "relevance" sort. */
    private static final Comparator<Offer> RELEVANCE = Comparator.comparingInt((Offer o) -> o.likes).reversed().thenComparing(Store.LATEST);

    static final class Selection {
        String id;
        String name;
        List<String> offerIds = new ArrayList<>();
    }

    /** The shape of the seed's "lists". */
    private static final class Lists {
        List<Integer> highlightedStores = new ArrayList<>();
        List<Selection> selections = new ArrayList<>();
        Map<String, List<String>> landings = new HashMap<>();
    }

    private static Lists sLists;

    private ListHandlers() {
    }

    static void register(Router router, Store store) {
        sLists = store.seed("lists", Lists.class);
        router.auth("GET", "/v2/offer/stores", request -> offerStores(store));
        router.auth("GET", "/v2/offer/categories", request -> categories(store));
        router.auth("GET", "/v2/(category|subcategory)/([0-9]+)/title", request -> title(store, request));
        router.auth("GET", "/offers/cashback-ame", request -> landing(store, request, "cashback-ame"));
        router.auth("GET", "/v3/landings/prime-day/offers", request -> landing(store, request, "prime-day"));
        router.auth("GET", "/v3/landings/brands/([^/]+)/offers", request -> brand(store, request));
    }

    /** The offers of a selection (list=selection of GET /v2/offer), newest first; none when unknown. */
    static List<Offer> selection(Store store, String id) {
        Set<String> ids = sLists.selections.stream().filter(selection -> selection.id.equals(id))
                .flatMap(selection -> selection.offerIds.stream()).collect(Collectors.toSet());
        return store.publicOffers().stream().filter(offer -> ids.contains(offer.id)).collect(Collectors.toList());
    }

    /** Every store with its count of public offers, and the highlighted ones with their page link. */
    private static Response offerStores(Store store) {
        List<Offer> offers = store.publicOffers();
        JsonArray stores = new JsonArray();
        for (Store.Shop shop : store.shops.values()) {
            JsonObject json = shopJson(store, shop);
            json.addProperty("count", String.valueOf(offers.stream().filter(offer -> offer.storeId == shop.id).count()));
            stores.add(json);
        }
        JsonArray highlighted = new JsonArray();
        for (int id : sLists.highlightedStores) {
            Store.Shop shop = store.shops.get(id);
            JsonObject json = new JsonObject();
            json.addProperty("title", shop.name);
            json.addProperty("image_url", image(store, shop));
            json.addProperty("url", store.baseUrl + "promocoes/loja/" + shop.slug);
            highlighted.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("stores", stores);
        body.add("highlighted", highlighted);
        return Response.json(body);
    }

    private static Response categories(Store store) {
        JsonArray categories = new JsonArray();
        for (Store.Category category : store.categories.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", String.valueOf(category.id));
            json.addProperty("name", category.name);
            categories.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("categories", categories);
        return Response.json(body);
    }

    /** GET /v2/category|subcategory/{id}/title → {"message": name}. */
    private static Response title(Store store, Request request) {
        int id = Integer.parseInt(request.groups[1]);
        String name = "category".equals(request.groups[0])
                ? (store.categories.containsKey(id) ? store.categories.get(id).name : null)
                : (store.subcategories.containsKey(id) ? store.subcategories.get(id).name : null);
        if (name == null) {
            return Response.error(404, request.groups[0] + " not found");
        }
        JsonObject body = new JsonObject();
        body.addProperty("message", name);
        return Response.json(body);
    }

    /** A landing's offers, sorted latest (default), oldest or relevance, paged by cursors. */
    private static Response landing(Store store, Request request, String name) {
        List<String> ids = sLists.landings.getOrDefault(name, List.of());
        return sortedPage(store, request, store.publicOffers().stream().filter(offer -> ids.contains(offer.id)).collect(Collectors.toList()));
    }

    /** A brand's landing: the offers whose title names the brand (its slug in the path). */
    private static Response brand(Store store, Request request) {
        String brand = Store.slugify(request.groups[0]);
        return sortedPage(store, request, store.publicOffers().stream()
                .filter(offer -> ("-" + Store.slugify(offer.title) + "-").contains("-" + brand + "-"))
                .collect(Collectors.toList()));
    }

    private static Response sortedPage(Store store, Request request, List<Offer> offers) {
        String sort = request.query("sort") == null ? "latest" : request.query("sort");
        Comparator<Offer> order = "oldest".equals(sort) ? Store.LATEST.reversed() : "relevance".equals(sort) ? RELEVANCE : Store.LATEST;
        offers.sort(order);
        return OfferHandlers.cursorPage(store, request, offers, order);
    }

    private static JsonObject shopJson(Store store, Store.Shop shop) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(shop.id));
        json.addProperty("name", shop.name);
        json.addProperty("store_id", String.valueOf(shop.id));
        json.addProperty("store_name", shop.name);
        json.addProperty("store_slug", shop.slug);
        json.addProperty("store_image", image(store, shop));
        json.addProperty("image_url", image(store, shop));
        return json;
    }

    private static String image(Store store, Store.Shop shop) {
        return store.baseUrl + "static/img/stores/" + shop.slug + ".png";
    }
}
