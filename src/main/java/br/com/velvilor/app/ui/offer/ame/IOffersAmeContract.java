/*
 * Contract between the cashback offers presenter and its screen: the presenter loads a first page
 * and then further pages, and the view gets offers, progress, loading state and failure callbacks.
 */
package br.com.velvilor.app.ui.offer.ame;

import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface IOffersAmeContract {

  interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
    String getAfterOfferId();

    void initListOffers();

    /**
     * The activity passes the value from getAfterOfferId as the paging cursor.
     */
    void requestNewOffers(String afterOfferId);
  }

  interface MvpView {
    void adapterNotifyDataSetChanged();

    void addAdapterOffers(List<OfferObject> offers);

    void clearOffersList();

    void failedLikeOffer();

    void failedRequestNewOffers();

    void hideProgress();

    void initLoadLikes();

    void offersIsEmpty();

    void setLoadingNewOffers(boolean isLoadingNewOffers);

    void showConnectionFailure(boolean show);

    void showProgress();
  }
}
