/*
 * Gathers the offer requests behind one eager, stateless singleton. Every method builds its
 * Retrofit call from a fresh OfferApiInterface (LikeApiInterface for likeOffer) and passes it with
 * the caller's listener to ApiResource.enqueue. The one exception is fetchUrl, which returns its
 * call unstarted. A personalized flag only picks between two endpoints that take the same
 * arguments. getOffers also picks its endpoint by whether any category exclusion is set.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.LikeApiInterface;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CategoriesResponse;
import br.com.velvilor.app.models.FetchUrlResponse;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferPublishedResponse;
import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.models.OffersSinceResponse;
import br.com.velvilor.app.models.WishlistCouponStoresResponse;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.ratings.OfferRatingsHistoryResponse;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * Offers on the server: the timelines (highlights, recent, best, landings), likes, reports,
 * suggestions and edits. The "personalized" flags pick the user-timeline variant of an endpoint.
 */
public class OfferRepository {

    private static final OfferRepository INSTANCE = new OfferRepository();

    private OfferRepository() {
    }

    public static OfferRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Made per request, so every call uses the Retrofit CustomRestAdapter returns at that moment.
     */
    private OfferApiInterface offerApi() {
        return CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
    }

    public void getAllOffers(OnFinishedListener<ListOfferResponse> listener, boolean personalized) {
        // Neither variant takes arguments: true calls the user-timeline endpoint, false the
        // general one.
        ApiResource.enqueue(personalized ? offerApi().getAllOffersPersonalizedTimeline() : offerApi().getAllOffers(), listener);
    }

    public void paginateOffers(String offerId, OnFinishedListener<ListOfferResponse> listener, boolean personalized) {
        // offerId is the paging cursor and is passed unchanged to either variant.
        ApiResource.enqueue(personalized ? offerApi().getFromPersonalizedTimeline(offerId) : offerApi().getFrom(offerId), listener);
    }

    public void paginateOfferFiltered(String categoriesId, String subcategoriesId, String offerId,
                                      OnFinishedListener<ListOfferResponse> listener, boolean personalized) {
        // The category ids, subcategory ids and cursor reach the API in this method's own order,
        // unlike getCountSince.
        Call<ListOfferResponse> call = personalized
                ? offerApi().fetchMoreOffersPersonalizedTimeline(categoriesId, subcategoriesId, offerId)
                : offerApi().fetchMoreOffers(categoriesId, subcategoriesId, offerId);
        ApiResource.enqueue(call, listener);
    }

    /**
     * How many offers are newer than sinceId, leaving out the hidden categories.
     */
    public void getCountSince(String categoriesId, String subcategoriesId, String sinceId,
                              OnFinishedListener<OffersSinceResponse> listener, boolean personalized) {
        // The order changes here: sinceId becomes the API's first argument, ahead of the category
        // and subcategory ids.
        Call<OffersSinceResponse> call = personalized
                ? offerApi().getCountSincePersonalizedTimeline(sinceId, categoriesId, subcategoriesId)
                : offerApi().getCountSince(sinceId, categoriesId, subcategoriesId);
        ApiResource.enqueue(call, listener);
    }

    /**
     * A page of recent offers; empty category filters are left out of the request.
     */
    public void getOffers(String limit, String after, String before, String sort, boolean onlyNational,
                          String categoriesExcluded, String subcategoriesExcluded, OnFinishedListener<BestOfferDTO> listener) {
        Call<BestOfferDTO> call;
        // StringUtils.isEmpty treats null and "" alike, and the shorter endpoint is used only when
        // both exclusions are empty. For example, categoriesExcluded "" with subcategoriesExcluded
        // "12" still takes the all-parameters endpoint, which passes the empty category string
        // through.
        if (StringUtils.isEmpty(categoriesExcluded) && StringUtils.isEmpty(subcategoriesExcluded)) {
            call = offerApi().fetchRecentOffers(limit, after, before, sort, onlyNational);
        } else {
            call = offerApi().fetchRecentOffersWithAllParameters(categoriesExcluded, subcategoriesExcluded, limit, after, before, sort, onlyNational);
        }
        ApiResource.enqueue(call, listener);
    }

    public void getNewOffersSince(String before, String sort, boolean onlyNational, String categoriesExcluded,
                                  String subcategoriesExcluded, OnFinishedListener<BestOfferDTO> listener) {
        // Unlike getOffers, this always uses the endpoint with exclusions, even when both
        // exclusion strings are empty.
        ApiResource.enqueue(offerApi().fetchNewOffers(categoriesExcluded, subcategoriesExcluded, before, sort, onlyNational), listener);
    }

    /**
     * The best offers of a period (dayStart: today or this week).
     */
    public void getBestOffersByPeriod(int dayStart, String limit, String after, String before, OnFinishedListener<BestOfferDTO> listener) {
        // dayStart goes to the API as given; its value is not checked here.
        ApiResource.enqueue(offerApi().fetchInHighOffersFilter(dayStart, limit, after, before), listener);
    }

    public void getBestOffers(String limit, String after, String before, OnFinishedListener<BestOfferDTO> listener) {
        ApiResource.enqueue(offerApi().fetchBestOffersWithAllParameters(limit, after, before), listener);
    }

    /**
     * The offers of a recommended brand's landing; brandUrl is the landing's offers URL.
     */
    public void getBrandOffers(String brandUrl, String limit, String after, String before, String sort,
                               OnFinishedListener<BestOfferDTO> listener) {
        // brandUrl is passed whole to the API, not assembled here from ids.
        ApiResource.enqueue(offerApi().fetchOffersCustomBrand(brandUrl, limit, after, before, sort), listener);
    }

    /**
     * The seasonal-sale landing's offers.
     */
    public void loadBestOffers(String limit, String after, String before, String sort, OnFinishedListener<BestOfferDTO> listener) {
        ApiResource.enqueue(offerApi().fetchOffersPrimeDay(limit, after, before, sort), listener);
    }

    /**
     * The cashback landing's offers.
     */
    public void requestOffers(String limit, String after, String before, String sort, OnFinishedListener<BestOfferDTO> listener) {
        // Takes the same paging and sort arguments as loadBestOffers and differs only in the
        // endpoint it calls.
        ApiResource.enqueue(offerApi().fetchOffersCashbackAme(limit, after, before, sort), listener);
    }

    /**
     * A list of offers by group (list = "category", "store", ...).
     */
    public void requestOffers(String list, String category, String storeId, String since, String min, String max,
                              String order, OnFinishedListener<ListOfferResponse> listener) {
        // All seven filters are passed through unchanged, including null ones.
        ApiResource.enqueue(offerApi().getFromGroup(list, category, storeId, since, min, max, order), listener);
    }

    public void getCategories(OnFinishedListener<CategoriesResponse> listener) {
        ApiResource.enqueue(offerApi().getCategories(), listener);
    }

    public void getOfferStores(OnFinishedListener<WishlistCouponStoresResponse> listener) {
        ApiResource.enqueue(offerApi().getOfferStores(), listener);
    }

    public void likeOffer(String offerId, OnFinishedListener<LikeResponse> listener) {
        // Uses LikeApiInterface and answers with a LikeResponse, while toggleOfferLike uses
        // OfferApiInterface and a CommentLikeResponse.
        ApiResource.enqueue(CustomRestAdapter.getRetrofit().create(LikeApiInterface.class).likeOffer(offerId), listener);
    }

    /**
     * Likes the offer, or takes the like back when it was liked.
     */
    public void toggleOfferLike(String offerId, OnFinishedListener<CommentLikeResponse> listener) {
        ApiResource.enqueue(offerApi().postLikeOffer(offerId), listener);
    }

    /**
     * The ids of the offers the user liked.
     */
    public void fetchLikedOffers(OnFinishedListener<List<String>> listener) {
        ApiResource.enqueue(offerApi().getOfferLikes(), listener);
    }

    public void fetchOfferRatings(String userId, OnFinishedListener<OfferRatingsHistoryResponse> listener) {
        ApiResource.enqueue(offerApi().getOfferRatings(userId), listener);
    }

    public void reportOffer(String offerId, String type, OnFinishedListener<ListOfferResponse> listener) {
        // The same report request as reportOfferWithDescription, without the free text.
        ApiResource.enqueue(offerApi().reportWithType(offerId, type), listener);
    }

    public void reportOfferWithDescription(String offerId, String type, String text, OnFinishedListener<ListOfferResponse> listener) {
        ApiResource.enqueue(offerApi().reportWithText(offerId, type, text), listener);
    }

    /**
     * The validation call for a link being suggested; the caller runs (and may cancel) it.
     */
    public Call<FetchUrlResponse> fetchUrl(String url) {
        // Not enqueued, unlike every other method here: nothing runs until the caller starts the
        // returned call.
        return offerApi().fetchUrlValidation(url);
    }

    public void sendOfferSuggestion(OfferSuggestionDTO offer, OnFinishedListener<OfferSuggestionDTO> listener) {
        ApiResource.enqueue(offerApi().postOfferSuggestion(offer), listener);
    }

    public void suggestOffer(OfferSuggestionDTO offer, OnFinishedListener<OfferSuggestionDTO> listener) {
        // Only delegates to sendOfferSuggestion, so both send the same request.
        sendOfferSuggestion(offer, listener);
    }

    /**
     * Sends the user's changes to a published offer.
     */
    public void editOffer(String offerId, HashMap<String, Object> fields, OnFinishedListener<OfferPublishedResponse> listener) {
        // fields is sent as given, so its keys and value types must match what the postEditOffer
        // body expects.
        ApiResource.enqueue(offerApi().postEditOffer(offerId, fields), listener);
    }
}
