/*
 * Fetches offer pages from the offer repository and drives the view through the contract
 * callbacks. requestData loads the first page and replaces the adapter's contents, while
 * requestNewOffers passes a cursor and appends. Both prepare each offer before handing the list
 * over. The view's loading flag is raised before each request and lowered on success and on error;
 * the fragment's load-more listener reads it to keep page requests from overlapping.
 */
package br.com.velvilor.app.ui.timeline.lowest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.WishlistRepository;

public class LowestPricePresenter implements ILowestPriceContract.MvpPresenter {


    private final ILowestPriceContract.MvpView view;
    private final OfferRepository offerRepository;
    private final WishlistRepository wishlistRepository;

    public LowestPricePresenter(ILowestPriceContract.MvpView view, OfferRepository repo,
                                WishlistRepository wishlistRepo) {
        this.view = view;
        this.offerRepository = repo;
        this.wishlistRepository = wishlistRepo;
    }

    /**
     * Each offer is prepared in place before the view sees it; an empty list leaves nothing to do.
     */
    private void processOffers(@NonNull ListOfferResponse response) {
        for (OfferObject offerObject : response.getOffers()) {
            OfferAdapterBusiness.prepareOffer(offerObject);
        }
    }

    @Override
    public void requestData() {
        // Raised before the request so the load-more listener stays idle until it finishes.
        view.setLoadingRequest(true);
        view.showProgress();

        // Same arguments as requestNewOffers except that the cursor is null, which is what makes
        // this the first page.
        offerRepository.requestOffers("category", "99",
                null, null, null,
                null, null,
                new OnFinishedListener<ListOfferResponse>() {

                    // The spinner is hidden as soon as the repository reports the start, and again
                    // on success or error.
                    @Override
                    public void onStart() {
                        view.hideProgress();
                    }

                    @Override
                    public void onSuccess(@NonNull ListOfferResponse response) {
                        processOffers(response);
                        view.setLoadingRequest(false);
                        view.showFailedLoadOffers(false);
                        view.hideProgress();
                        // Clearing before updateUi makes the new first page replace the old cards,
                        // not add to them.
                        view.clearDataAdapter();
                        view.updateUi(response.getOffers());
                        view.adapterNotifyDataChanged();
                    }

                    // Shows the failure layout, whose reload button calls fetchData in the
                    // fragment again.
                    @Override
                    public void onError(@Nullable Throwable throwable, int idError,
                                        String msg) {
                        view.hideProgress();
                        view.setLoadingRequest(false);
                        view.showFailedLoadOffers(true);
                    }
                });
    }

    @Override
    public void requestNewOffers(String firstOfferId) {
        view.setLoadingRequest(true);
        offerRepository.requestOffers("category", "99",
                null, firstOfferId, null,
                null, null,
                new OnFinishedListener<ListOfferResponse>() {
                    @Override
                    public void onStart() {
                        view.hideProgress();
                    }

                    @Override
                    public void onSuccess(@NonNull ListOfferResponse response) {
                        processOffers(response);
                        view.setLoadingRequest(false);
                        view.updateUi(response.getOffers());
                        view.adapterNotifyDataChanged();
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable, int idError,
                                        String msg) {
                        view.setLoadingRequest(false);
                        view.hideProgress();
                    }
                });
    }
}
