/*
 * Declares the two sides of the offers-in-high timeline screen: the view's callbacks for progress,
 * connection failure, empty and end-of-page states and adapter updates, and a presenter that loads
 * the first list and further pages, each page requested after an offer id.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface IOffersInHighContract {
    interface MvpView {
        void showProgress();
        void hideProgress();
        void showConnectionFailure(boolean clearOffers);
        void setLoadingNewOffers(boolean value);
        void clearOffersList();
        void initLoadLikes();
        void addViewEndPageHighOffers();
        void offersIsEmpty();
        void failedRequestNewOffers();
        void addAdapterOffers(List<OfferObject> offers);
        void adapterNotifyDataSetChanged();
        void addNewOffersAdapter(List<OfferObject> offers);
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
        void requestNewOffers(String afterOfferId);
        void initListOffers();
        String getAfterOfferId();
    }
}
