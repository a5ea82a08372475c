/*
 * Defines the MVP pair for the highlighted offers timeline. The presenter loads, paginates and
 * filters offers, toggles likes and excludes categories. The view receives each result or failure
 * through its own callback method.
 */
package br.com.velvilor.app.ui.timeline.highlighted;

import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface HighlightedContract {

    /**
     * Each load or action has a success callback and a failure callback, so the presenter can
     * report every outcome without returning values.
     */
    interface MvpView extends BaseContract.MvpView {
        void failedAccessTokeInfo();

        void logEventFailureConnection(int errorCode, String routeName, String message);

        void refreshAuthorizationEvent();

        void showConnectionFailure(boolean isError);

        void updateAdapter(ListOfferResponse listOfferResponse);

        void showLoadingLoadMore(boolean show);

        void onSuccessLoadMore(ListOfferResponse listOfferResponse);

        void failedGetAllOffers();

        void paginateOfferIsEmpty();

        void adapterNotifyDataSetChanged();

        void updateTotalHiddenCategories(int totalHiddenCategories);

        void adapterClearData();

        void successRemoveLikeOffer(OfferObject offerObject);

        void successAddLikeOffer(OfferObject offerObject);

        void timerCheckForNew();

        void cancelTimer();

        void animateNewOffers(int totalNewOffers);
        void resetBtnLoadMore();

        void failedPaginateOffers();

        void failedLoadOfferFilter();
        void failedCategoryExclude();
        void failedExcludeSubcategory();
        void excludedSuccess();
    }

    /**
     * The paginate methods take the cursor or filter as a string.
     */
    interface MvpPresenter {
        void loadDataUser();
        void likeOffer(OfferObject offer);

        void setCategoryExclude(String code);
        void setSubcategoryExclude(String code);

        void getAllOffers(boolean freshOffers);
        void paginateOffers(String cursor);
        void paginateOfferFiltered(String filter);
        void loadOfferFilter(boolean freshOffers);

        void getCountSince(String date);

        List<OfferObject> getListOffer();

        ListOfferResponse getListOfferResponse();
    }
}
