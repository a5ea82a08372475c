/*
 * Defines the two sides of an MVP pair for an offer list. The view shows progress, results, load
 * errors and adapter refreshes, while the presenter starts a load and asks for more offers after a
 * given last offer date.
 */
package br.com.velvilor.app.ui.timeline.lowest;

import br.com.velvilor.app.models.OfferObject;

import java.util.List;

public interface ILowestPriceContract {

    interface MvpView {
        void showProgress();

        void hideProgress();

        void updateUi(List<OfferObject> listOffers);

        void showFailedLoadOffers(boolean isErrorInternet);

        void setLoadingRequest(boolean isLoadingRequest);

        void adapterNotifyDataChanged();

        void clearDataAdapter();
    }

    interface MvpPresenter {
        void requestData();

        /**
         * The argument is the date of the last offer already loaded, which is used as the starting
         * point for the next batch.
         */
        void requestNewOffers(String lastOfferDate);

    }
}
