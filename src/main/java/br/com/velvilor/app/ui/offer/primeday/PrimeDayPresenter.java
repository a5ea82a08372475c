/*
 * Loads offers in pages of ten with the LATEST sort from an OfferRepository and hands them to an
 * MVP view. initListOffers fetches the first page and replaces the view's list, while
 * requestNewOffers fetches the page that follows a given offer id and appends it. Both run offers
 * through prepareOffers. Both keep the page cursor from a successful non-empty response in
 * afterOfferId, which getAfterOfferId exposes. onAttach swaps the view that the callbacks report
 * to.
 */
package br.com.velvilor.app.ui.offer.primeday;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.repository.OfferRepository;

import org.apache.commons.lang3.StringUtils;

public class PrimeDayPresenter implements IPrimeDayContract.MvpPresenter {
    private IPrimeDayContract.MvpView view;
    private final OfferRepository repository;
    private final OptionsSortCommentEnum sortOption = OptionsSortCommentEnum.LATEST;
    /**
     * Cursor from the last non-empty page. It is null until the first such page arrives and is
     * left unchanged by empty or failed responses.
     */
    private String afterOfferId;

    public PrimeDayPresenter(IPrimeDayContract.MvpView view, OfferRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Converts each offer's status name to an OfferStatusEnum constant, stores that constant's
     * string form, then applies the shared offer preparation. It mutates the response's offers in
     * place.
     */
    private void prepareOffers(BestOfferDTO objects) {
        for (OfferObject object : objects.getOffers()) {
            object.setOfferStatus(String.valueOf(OfferStatusEnum.getById(object.getOfferStatusName())));
            OfferAdapterBusiness.prepareOffer(object);
        }
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void initListOffers() {
        view.setLoadingNewOffers(true);

        final OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onStart() {
                UtilServiceLog.logMessage(PrimeDayPresenter.class.getSimpleName(), "emptyResponse");
            }

            @Override
            public void onError(@Nullable Throwable cause, int code, String message) {
                UtilServiceLog.logError(PrimeDayPresenter.class.getSimpleName(), cause);
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(true);
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(false);
                UtilServiceLog.logMessage(PrimeDayPresenter.class.getSimpleName(), response.toString());

                // An empty first page leaves the existing list and cursor untouched and only tells
                // the view there are no offers.
                if (response.getOffers().isEmpty()) {
                    view.hideProgress();
                    view.offersIsEmpty();
                } else {
                    prepareOffers(response);
                    afterOfferId = response.getAfterOfferId();
                    view.hideProgress();
                    // The list is cleared only once a non-empty first page arrives, and before
                    // adding, so the new page replaces the old rows. Likes are requested after the
                    // offers are in place.
                    view.clearOffersList();
                    view.addAdapterOffers(response.getOffers());
                    view.initLoadLikes();
                }
            }
        };

        // A null cursor marks the first page; requestNewOffers passes its offerId in this slot.
        repository.loadBestOffers("10", null, null, sortOption.getSort(), listener);
    }

    @Override
    public void requestNewOffers(String offerId) {
        // An empty id, such as afterOfferId before any page has loaded, ends the loading state
        // without a request.
        if (StringUtils.isEmpty(offerId)) {
            view.setLoadingNewOffers(false);
            return;
        }

        view.setLoadingNewOffers(true);

        final OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {

            @Override
            public void onStart() {
                UtilServiceLog.logMessage(PrimeDayPresenter.class.getSimpleName(), "emptyResponse");
            }

            @Override
            public void onError(@Nullable Throwable cause, int code, String message) {
                // Paging failures report through failedRequestNewOffers rather than the
                // connection-failure state used by the first load.
                UtilServiceLog.logError(PrimeDayPresenter.class.getSimpleName(), cause);
                view.setLoadingNewOffers(false);
                view.failedRequestNewOffers();
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                UtilServiceLog.logMessage(PrimeDayPresenter.class.getSimpleName(), response.toString());

                if (response.getOffers().isEmpty()) {
                    view.setLoadingNewOffers(false);
                    view.offersIsEmpty();
                } else {
                    prepareOffers(response);
                    afterOfferId = response.getAfterOfferId();
                    view.setLoadingNewOffers(false);
                    view.addAdapterOffers(response.getOffers());
                }
            }
        };

        repository.loadBestOffers("10", offerId, null, sortOption.getSort(), listener);
    }

    @Override
    public void onAttach(IPrimeDayContract.MvpView view) {
        this.view = view;
    }

    @Override
    public String getAfterOfferId() {
        return afterOfferId;
    }
}
