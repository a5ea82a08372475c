package br.com.velvilor.app.ui.offer.detail;

import android.os.Bundle;

import br.com.velvilor.app.enums.ReferencePriceEnum;
import br.com.velvilor.app.models.OfferResponse;
import br.com.velvilor.app.mvp.BaseContract;

/**
 * Contract for loading the offer shown by OfferDetailFragment.
 */
public interface OfferDetailContract {

    interface MvpView extends BaseContract.MvpView {
        /**
         * referencePrice is the zone of the offer's price among its reference prices, NOT_SET when
         * the offer has none.
         */
        void successfulFetchOfferDetail(OfferResponse response, ReferencePriceEnum referencePrice);

        void failedFetchOfferDetail();
    }

    interface MvpPresenter {
        /**
         * extras may carry the UTM values "source", "medium", "campaign" and "content".
         */
        void fetchOfferDetail(String offerId, Bundle extras);
    }
}
