/*
 * Pairs the presenter and view of the user's published-offers list: the presenter loads page one
 * or a later page, and the view gets a first list, an appended page, an empty signal or a failure.
 */
package br.com.velvilor.app.ui.offer.useroffers;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface UserOfferContract {

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void loadSuggestedOffer();

        void paginateSuggestedOffer(int page);
    }

    interface MvpView extends BaseContract.MvpView {

        void onFailure();

        void onSuccessUpdateAdapter(List<OfferObject> offers);

        void loadSuggestedOfferIsEmpty();

        void updateAdapterPagination(List<OfferObject> offers);
    }
}
