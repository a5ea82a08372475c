/*
 * Loads a list of offers from OfferRepository using the fixed LATEST sort and pushes the results
 * to the MVP view. initListOffers fetches the first batch and replaces the list, while
 * requestNewOffers fetches the batch after a given offer id and appends it. On a non-empty result,
 * both paths run setOfferStatuses on every offer and store response.getAfter() in afterOfferId.
 * The view reads that id through getAfterOfferId and passes it back to requestNewOffers. Callbacks
 * use whichever view onAttach set last.
 */
package br.com.velvilor.app.ui.offer.ame;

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

public class OffersAmePresenter implements IOffersAmeContract.MvpPresenter {

    private IOffersAmeContract.MvpView view;
    /**
     * Stays null until the first non-empty response; an empty response leaves the previous value
     * in place.
     */
    private String afterOfferId;

    private final OptionsSortCommentEnum sortOption = OptionsSortCommentEnum.LATEST;

    private final OfferRepository repository;

    public OffersAmePresenter(IOffersAmeContract.MvpView onView, OfferRepository repository) {
        this.view = onView;
        this.repository = repository;
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public String getAfterOfferId() {
        return afterOfferId;
    }

    /**
     * Updates each offer in place before it reaches the view, setting its status from
     * OfferStatusEnum.getById and then running OfferAdapterBusiness.prepareOffer on it.
     */
    private void setOfferStatuses(BestOfferDTO response) {
        for (OfferObject offer : response.getOffers()) {
            offer.setOfferStatus(String.valueOf((OfferStatusEnum.getById(offer.getOfferStatusName()))));
            OfferAdapterBusiness.prepareOffer(offer);
        }
    }

    @Override
    public void initListOffers() {
        view.setLoadingNewOffers(true);

        OnFinishedListener onFinishedListener = new OnFinishedListener<BestOfferDTO>() {

            @Override
            public void onError(@Nullable Throwable t, int statusCode, @Nullable String message) {
                UtilServiceLog.logError(OffersAmePresenter.class.getSimpleName(), t);
                view.setLoadingNewOffers(false);
                // A failed first load shows the connection-failure state, whereas a failed
                // next-page load calls failedRequestNewOffers instead.
                view.showConnectionFailure(true);
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(OffersAmePresenter.class.getSimpleName(), "emptyResponse");
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(false);
                UtilServiceLog.logInfo(OffersAmePresenter.class.getSimpleName(), response.toString());

                // An empty first batch shows the empty state and does not touch afterOfferId or
                // the existing list.
                if (response.getOffers().isEmpty() == false) {
                    setOfferStatuses(response);
                    afterOfferId = response.getAfter();
                    view.hideProgress();
                    // Clearing before adding makes a repeated initListOffers replace the shown
                    // offers instead of duplicating them; likes are loaded only after the adapter
                    // holds the new offers.
                    view.clearOffersList();
                    view.addAdapterOffers(response.getOffers());
                    view.initLoadLikes();
                } else {
                    view.hideProgress();
                    view.offersIsEmpty();
                }

            }
        };
        // Passing null as the offer id asks the repository for the start of the list.
        repository.requestOffers("10", null, null, sortOption.getSort(), onFinishedListener);
    }

    @Override
    public void requestNewOffers(String offerId) {
        // A null or empty id means there is no next batch, for example when the previous
        // response's getAfter() was empty, so the loading flag is reset and no request is made.
        if (StringUtils.isEmpty(offerId)) {
            view.setLoadingNewOffers(false);
            return;
        }
        view.setLoadingNewOffers(true);
        OnFinishedListener onFinishedListener = new OnFinishedListener<BestOfferDTO>() {

            @Override
            public void onError(@Nullable Throwable t, int statusCode, @Nullable String message) {
                UtilServiceLog.logError(OffersAmePresenter.class.getSimpleName(), t);
                view.setLoadingNewOffers(false);

                view.failedRequestNewOffers();
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(OffersAmePresenter.class.getSimpleName(), "emptyResponse");
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                UtilServiceLog.logInfo(OffersAmePresenter.class.getSimpleName(), response.toString());

                // A non-empty batch is appended without clearing, and afterOfferId moves forward
                // so the next call continues after it.
                if (response.getOffers().isEmpty() == false) {
                    setOfferStatuses(response);
                    afterOfferId = response.getAfter();
                    view.setLoadingNewOffers(false);
                    view.addAdapterOffers(response.getOffers());
                } else {
                    view.setLoadingNewOffers(false);
                    view.offersIsEmpty();
                }

            }
        };
        repository.requestOffers("10", offerId, null, sortOption.getSort(), onFinishedListener);
    }

    @Override
    public void onAttach(IOffersAmeContract.MvpView view) {
        // Replaces the view that later callbacks report to, including callbacks of requests
        // already in flight.
        this.view = view;
    }

}
