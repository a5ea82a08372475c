/*
 * Declares the two sides of a paged offer list. The presenter builds the first page and requests
 * further offers after a given offer id. The view shows progress, connection failures, an empty
 * state and appended offers.
 */
package br.com.velvilor.app.ui.offer.primeday;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface IPrimeDayContract {

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void requestNewOffers(String offerId);

        String getAfterOfferId();

        void initListOffers();
    }

    /**
     * Unlike the presenter side, this view interface does not extend BaseContract.MvpView.
     */
    interface MvpView {

        void setLoadingNewOffers(boolean loading);

        void adapterNotifyDataSetChanged();

        void showProgress();

        void hideProgress();

        void showConnectionFailure(boolean visible);

        void offersIsEmpty();

        void addAdapterOffers(List<OfferObject> offers);

        void failedRequestNewOffers();

        void initLoadLikes();

        void failedLikeOffer();

        void clearOffersList();

    }

}
