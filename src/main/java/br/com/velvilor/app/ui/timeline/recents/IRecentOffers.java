/*
 * Defines the MVP contract for the recent-offers timeline. MvpView lists what a presenter can tell
 * the screen: progress and connection-failure state, adapter updates and clears, pagination and
 * load-more results, category and subcategory exclusion outcomes, token and authorization events,
 * and a timer that checks for new offers. MvpPresenter lists what the screen can ask for.
 */
package br.com.velvilor.app.ui.timeline.recents;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.base.BestOfferDTO;

import java.util.List;

public interface IRecentOffers {
    interface MvpView {

        void showConnectionFailure(boolean visible);
        void showProgress();
        void hideProgress();
        void timerCheckForNew();
        void failedExcludeSubcategory();
        void refreshAuthorizationEvent();
        void failedAccessTokeInfo();
        void cancelTimer();
        void updateTotalHiddenCategories(int categoriesHiddenCount);
        void initLoadLikes();
        void paginateOfferIsEmpty();
        void failedPaginateOffers();
        void adapterNotifyDataSetChanged();
        void updateAdapter(BestOfferDTO response);
        void adapterClearData();
        void updateAdapterHideCategories(BestOfferDTO response);
        void resetBtnLoadMore();
        void onSuccessLoadMore(BestOfferDTO response);
        void showLoadingLoadMore(boolean visible);
        void excludedSuccess();
        void failedCategoryExclude();
        void failedLoadOfferFilter();
        void logEventFailureConnection(int code, String message, String firebaseLogConstant);
        void setLoadingNewOffers(boolean loading);
        void animateNewOffers(int countOffers);
        void failedGetAllOffers();
    }

    /**
     * Requests include full loads, plain and filtered pagination from an after-offer id, category
     * and subcategory exclusion, filter and user-data loading, and the new-offers check. The
     * presenter also exposes its current offer list, its last response and its cursor.
     */
    interface MvpPresenter {
        void paginateOffers(String afterOfferId);
        void getAllOffers(boolean update);
        void setSubcategoryExclude(String subcategoryID);
        void setCategoryExclude(String categoryID);
        List<OfferObject> getListOffer();
        BestOfferDTO getListOfferResponse();
        void loadOfferFilter(boolean clearAll);
        void loadDataUser();
        void checkNewOffers();
        String getAfterOfferId();
        void paginateOfferFiltered(String afterOfferId);
    }
}
