/*
 * Declares the view and presenter halves of the offer-like screen: the presenter starts like
 * toggles and loads liked offers and rating history, and the view gets one success or failure
 * callback per request outcome.
 */
package br.com.velvilor.app.ui.actions.offer;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.IPresenterContract;
import br.com.velvilor.app.mvp.IViewContract;

import java.util.List;

public interface ILikeOfferContract {

    interface MvpView extends IViewContract {

        void updateLikedOffersAdapter(List<String> likedResponse);

        void successAddLike(OfferObject offerObject);

        void successRemoveLike(OfferObject offerObject);

        void failedLoadLikeOffers();

        void failedLikedOffer();

        void successFetchAllOfferRatings(List<Object> offerRatings);

        void failedLoadOfferRatings();
    }// Mvp View

    interface MvpPresenter extends IPresenterContract<ILikeOfferContract.MvpView> {

        void addLikeOffer(OfferObject offerObject);

        /**
         * Gives the ratings kept from the last successful loadOfferRatings call.
         */
        List<Object> getListOfferRatings();

        void loadLikedOffers();

        void loadOfferRatings();

    }// Mvp Presenter

}
