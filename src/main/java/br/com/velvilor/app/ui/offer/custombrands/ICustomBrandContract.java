/*
 * Declares the presenter and view roles for the custom-brand offer list. The presenter exposes the
 * paging cursor and loads the first or later pages. The view appends or clears offers and shows
 * progress, failures, empty results and connection errors.
 */
package br.com.velvilor.app.ui.offer.custombrands;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface ICustomBrandContract {

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        String getAfterOfferId();

        /**
         * afterOfferId is the cursor the next page continues from.
         */
        void requestNewOffers(String afterOfferId);

        void initListOffers();
    }

    interface MvpView {

        void initLoadLikes();

        void failedLikeOffer();

        void addAdapterOffers(List<OfferObject> offerObjectList);

        void clearOffersList();

        void adapterNotifyDataSetChanged();

        void failedRequestNewOffers();

        void setLoadingNewOffers(boolean isLoadingNewOffers);

        void showProgress();

        void hideProgress();

        void offersIsEmpty();

        void showConnectionFailure(boolean isEmpty);

    }
}
