/*
 * Loads a brand's offers ten at a time, sorted by LATEST, from OfferRepository and drives the view
 * through ICustomBrandContract. initListOffers fetches the first page and replaces the list.
 * requestNewOffers pages forward from the afterOfferId cursor saved by the last non-empty
 * response. Both paths normalize each offer with processOffers before the view receives it. Their
 * callbacks read the view field when they run, so a view later passed to onAttach receives the
 * results of requests already in flight.
 */
package br.com.velvilor.app.ui.offer.custombrands;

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

public class CustomBrandPresenter implements ICustomBrandContract.MvpPresenter {

    private final OfferRepository repository;
    /**
     * Fixed at LATEST; its sort key is sent with every request.
     */
    private final OptionsSortCommentEnum sortOption = OptionsSortCommentEnum.LATEST;
    private ICustomBrandContract.MvpView view;
    private String brandId;
    /**
     * Paging cursor from the last non-empty page. It is null until the first one arrives and is
     * left unchanged by empty pages and failures.
     */
    private String afterOfferId;

    public CustomBrandPresenter(ICustomBrandContract.MvpView view, OfferRepository repository, String brandName) {
        this.view = view;
        this.repository = repository;
        // The brand name is what the repository receives as the brand id.
        this.brandId = brandName;
    }

    /**
     * Converts each offer's status name into its status enum text before prepareOffer runs;
     * String.valueOf would store a null lookup result as the text "null".
     */
    private void processOffers(BestOfferDTO response) {
        for (OfferObject offer : response.getOffers()) {
            String getOfferStatus = String.valueOf(OfferStatusEnum.getById(offer.getOfferStatusName()));
            offer.setOfferStatus(getOfferStatus);
            OfferAdapterBusiness.prepareOffer(offer);
        }
    }

    @Override
    public void initListOffers() {
        this.view.setLoadingNewOffers(true);

        OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(false);
                UtilServiceLog.logInfo(CustomBrandPresenter.class.getSimpleName(), response.toString());

                // An empty first page keeps the old cursor and list and only reports emptiness.
                if (response.getOffers().isEmpty()) {
                    view.hideProgress();
                    view.offersIsEmpty();
                } else {
                    processOffers(response);
                    afterOfferId = response.getAfterOfferId();
                    view.hideProgress();
                    // Clearing before adding makes a reload replace earlier rows instead of
                    // appending to them, and likes are requested only after the offers are in the
                    // adapter.
                    view.clearOffersList();
                    view.addAdapterOffers(response.getOffers());
                    view.initLoadLikes();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
                UtilServiceLog.logError(CustomBrandPresenter.class.getSimpleName(), throwable);
                view.setLoadingNewOffers(false);
                view.showConnectionFailure(true);
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(CustomBrandPresenter.class.getSimpleName(), "emptyResponse");
            }
        };
        // First page, so no cursor is sent.
        repository.getBrandOffers(brandId, "10", null, null, sortOption.getSort(), listener);
    }

    @Override
    public String getAfterOfferId() {
        return afterOfferId;
    }

    @Override
    public void requestNewOffers(String afterOfferId) {
        // An empty or null cursor means there is no next page, so the loading flag is cleared and
        // no request is made.
        if (StringUtils.isEmpty(afterOfferId)) {
            this.view.setLoadingNewOffers(false);
            return;
        }

        this.view.setLoadingNewOffers(true);

        OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                UtilServiceLog.logInfo(CustomBrandPresenter.class.getSimpleName(), response.toString());
                if (response.getOffers().isEmpty()) {
                    view.setLoadingNewOffers(false);
                    view.offersIsEmpty();
                } else {
                    processOffers(response);
                    // Qualified because the method parameter of the same name hides the field.
                    CustomBrandPresenter.this.afterOfferId = response.getAfterOfferId();
                    view.setLoadingNewOffers(false);
                    view.addAdapterOffers(response.getOffers());
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
                UtilServiceLog.logError(CustomBrandPresenter.class.getSimpleName(), throwable);
                view.setLoadingNewOffers(false);
                // A failed page leaves the cursor untouched, so retrying requests the same page.
                view.failedRequestNewOffers();
            }

            @Override
            public void onStart() {
                UtilServiceLog.logInfo(CustomBrandPresenter.class.getSimpleName(), "emptyResponse");
            }
        };
        // The cursor passed in, not the stored field, selects the page.
        repository.getBrandOffers(brandId, "10", afterOfferId, null, sortOption.getSort(), listener);
    }

    @Override
    public void onAttach(ICustomBrandContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {
    }
}
