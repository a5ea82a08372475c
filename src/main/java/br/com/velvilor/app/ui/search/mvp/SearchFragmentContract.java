/*
 * Declares view and presenter roles for a search results screen with two offer lists, finished and
 * approved, each loaded by keyword and category. The view receives finished offers together with a
 * page number. Approved offers arrive through updateOfferApproved or updateOfferApprovedPaginate.
 * Each list has its own failure call, and the view also has placeholder, zero-result and tracking
 * hooks.
 */
package br.com.velvilor.app.ui.search.mvp;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferData;

import java.util.List;

public interface SearchFragmentContract {

    interface MvpView extends BaseContract.MvpView {

        void updateOfferFinished(List<OfferObject> offers, int page);

        void updateOfferApproved(List<ApprovedOfferData> offers);

        void updateOfferApprovedPaginate(List<ApprovedOfferData> offers);

        void updateWishlistCached(List<String> idsWishlist);

        void failedOfferApproved();

        void failedUpdateOfferFinished();

        void showEmptyFinishedOfferPlaceholder(boolean enable);

        void showZeroResultsOffers();

        void trackEventFinishedOffer();

        void trackEventOffersComparaiAppear();

        void logEventZeroComparaiAppear();

        void logEventSearchResultList();

        void paginate();

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void getOfferFinished(String keyword, String category, boolean loadMorePages);

        void getOfferApprovedName(String keyword, String category, boolean loadMorePages);

    }
}
