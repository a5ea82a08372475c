/*
 * Offer ratings go through the server here. Each public method builds one call from a fresh
 * Retrofit proxy and hands it, with the caller's listener, to ApiResource.enqueue, so results
 * arrive later through that listener instead of as a return value. The single instance holds no
 * state.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.RatingsApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.models.ratings.RatingResponse;
import br.com.velvilor.app.models.ratings.RatingType;

/**
 * Offer ratings on the server.
 */
public class RatingRepository {

    private static final RatingRepository INSTANCE = new RatingRepository();

    private RatingRepository() {
    }

    public static RatingRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the proxy on every call, from whatever Retrofit CustomRestAdapter returns at that
     * moment.
     */
    private RatingsApiInterface ratingsApi() {
        return CustomRestAdapter.getRetrofit().create(RatingsApiInterface.class);
    }

    /**
     * A page of an offer's ratings, filtered by type, after the given cursor (null: first page).
     */
    public void fetchOfferRatings(String offerId, String filter, String after, OnFinishedListener<OfferRatingResponse> listener) {
        ApiResource.enqueue(ratingsApi().fetchFilterOfferRatings(offerId, filter, after), listener);
    }

    /**
     * Adding and removing both address the offer by id, and removal needs no rating type.
     */
    public void addRating(String offerId, RatingType rating, OnFinishedListener<RatingResponse> listener) {
        ApiResource.enqueue(ratingsApi().postRating(offerId, rating), listener);
    }

    public void removeRating(String offerId, OnFinishedListener<RatingResponse> listener) {
        ApiResource.enqueue(ratingsApi().removeRating(offerId), listener);
    }
}
