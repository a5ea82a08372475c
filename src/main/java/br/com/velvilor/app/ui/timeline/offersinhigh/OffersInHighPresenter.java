/*
 * Loads the best-offers timeline in pages of "10" through OfferRepository and passes them to the
 * view. initListOffers fetches the first page and requestNewOffers fetches later ones, and each
 * picks the today, week or unperiodized call from the filter's state. Both callbacks run every
 * offer through prepareOffers before the view gets it, and both store the response's after-offer
 * id, which later pages send back as a cursor. Both callbacks read the view field when they run,
 * and onAttach can replace that field, so results go to whichever view is attached at that moment.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.enums.DayStartEnum;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.repository.OfferRepository;

import org.apache.commons.lang3.StringUtils;

public class OffersInHighPresenter implements IOffersInHighContract.MvpPresenter {

    private IOffersInHighContract.MvpView view;
    private final OfferRepository repository;
    private final OfferFilterTimelineInHigh filter;

    /**
     * Paging cursor taken from the last non-empty response. It is null until the first such
     * response and stays unchanged when a page comes back empty. getAfterOfferId exposes it so the
     * view can pass it back into requestNewOffers.
     */
    private String afterOfferId;

    public OffersInHighPresenter(IOffersInHighContract.MvpView view, OfferRepository repository) {
        this.view = view;
        this.repository = repository;
        // isToday and isWeek are read on each request, not once here, so the filter's state at
        // request time picks the endpoint.
        this.filter = OfferFilterTimelineInHigh.getCurrentInstance();
    }

    @Override
    public void initListOffers() {
        // The loading flag and the progress indicator are raised before the request, and both
        // onError and onSuccess clear them.
        view.setLoadingNewOffers(true);
        view.showProgress();
        final OnFinishedListener<BestOfferDTO> callback = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                UtilServiceLog.logError(OffersInHighPresenter.class.getSimpleName(), throwable);
                view.setLoadingNewOffers(false);
                view.hideProgress();
                view.showConnectionFailure(true);
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(false);
                view.hideProgress();

                UtilServiceLog.logInfo(OffersInHighPresenter.class.getSimpleName(), response.toString());

                // An empty first page ends here: the view is told there are no offers, and
                // afterOfferId keeps its previous value.
                if (response.getOffers().isEmpty()) {
                    view.hideProgress();
                    view.offersIsEmpty();
                    return;
                }

                // Offers are prepared before the adapter receives them, so the list shows the
                // rewritten status ids, and the cursor is stored before the view gets the page.
                prepareOffers(response);
                afterOfferId = response.getAfterOfferId();
                view.addAdapterOffers(response.getOffers());

                view.initLoadLikes();
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(OffersInHighPresenter.class.getSimpleName(), "emptyResponse");
            }
        };

        // Today takes precedence over week when both are set, and with neither set the
        // unperiodized best-offers call is used. All three ask for "10" offers and pass a null
        // after-offer id, so the page starts from the top.
        if (filter.isToday()) {
            repository.getBestOffersByPeriod(DayStartEnum.TODAY.getDayStartValue(), "10", null, null, callback);
        } else if (filter.isWeek()) {
            repository.getBestOffersByPeriod(DayStartEnum.WEEK.getDayStartValue(), "10", null, null,  callback);
        }else {
            repository.getBestOffers("10", null, null, callback);
        }
    }

    /**
     * Rewrites each offer's status as the id of its status name (OfferStatusEnum.getById; unknown
     * names count as APPROVED).
     */
    private void prepareOffers(BestOfferDTO response) {
        for (OfferObject offer : response.getOffers()) {
            offer.setOfferStatus(String.valueOf(OfferStatusEnum.getById(offer.getOfferStatusName()).getStatusId()));
            OfferAdapterBusiness.prepareOffer(offer);
        }
    }

    @Override
    public void requestNewOffers(final String afterOfferId) {
        // StringUtils.isEmpty is true for both null and "", so a missing cursor means there is
        // nothing further: the end-of-page view is added and no request is made.
        if (StringUtils.isEmpty(afterOfferId)) {
            view.setLoadingNewOffers(false);
            view.addViewEndPageHighOffers();
            return;
        }
        view.setLoadingNewOffers(true);
        OnFinishedListener<BestOfferDTO> callback = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                UtilServiceLog.logError(OffersInHighPresenter.class.getSimpleName(), throwable);
                view.setLoadingNewOffers(false);
                view.failedRequestNewOffers();
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                UtilServiceLog.logInfo(OffersInHighPresenter.class.getSimpleName(), response.toString());

                if (response.getOffers().isEmpty()) {
                    view.setLoadingNewOffers(false);
                    view.offersIsEmpty();
                    return;
                }

                prepareOffers(response);
                // The parameter shadows the field, so the outer instance is named here to update
                // the stored cursor.
                OffersInHighPresenter.this.afterOfferId = response.getAfterOfferId();

                view.setLoadingNewOffers(false);
                view.addNewOffersAdapter(response.getOffers());
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(OffersInHighPresenter.class.getSimpleName(), "emptyResponse");
            }
        };


        // Same endpoint choice as initListOffers, but this call passes the cursor, so the
        // repository is asked for the page after it.
        if (filter.isToday()) {
            repository.getBestOffersByPeriod(DayStartEnum.TODAY.getDayStartValue(), "10", afterOfferId, null, callback);
        } else if (filter.isWeek()) {
            repository.getBestOffersByPeriod(DayStartEnum.WEEK.getDayStartValue(), "10", afterOfferId, null, callback);
        }else {
            repository.getBestOffers("10", afterOfferId, null, callback);
        }
    }

    @Override
    public void onAttach(IOffersInHighContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public String getAfterOfferId() {
        return afterOfferId;
    }
}
