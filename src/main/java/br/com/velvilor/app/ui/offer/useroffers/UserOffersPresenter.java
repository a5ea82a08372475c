/*
 * Fetches the user's published offers through the Retrofit OfferApiInterface and reports the
 * outcome to the attached view. loadSuggestedOffer always asks for page 1 and reports an empty
 * result, a list or a failure; paginateSuggestedOffer asks for the given page and passes on only
 * non-empty results. Both turn the response Set into a List before handing it over, and both clear
 * the view's progress state when a request starts and when it ends.
 */
package br.com.velvilor.app.ui.offer.useroffers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.OfferPublishedResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class UserOffersPresenter implements UserOfferContract.MvpPresenter {

    private UserOfferContract.MvpView view;
    /**
     * Built once per presenter from the shared Retrofit instance; both loads call it with the user
     * token from CustomRestAdapter.
     */
    private final OfferApiInterface offerApi;

    public UserOffersPresenter(final UserOfferContract.MvpView view) {
        super();
        this.view = view;
        this.offerApi = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
    }

    @Override
    public void loadSuggestedOffer() {
        OnFinishedListener<OfferPublishedResponse> callback = new OnFinishedListener<OfferPublishedResponse>() {
            @Override
            public void onError(@Nullable Throwable error, int statusCode, final String rawData) {
                view.showProgress(false);
                view.onFailure();
            }

            @Override
            public void onSuccess(@NonNull OfferPublishedResponse data) {
                Set<OfferObject> offers = data.getData();
                view.showProgress(false);
                // An empty set on page 1 means the user has no published offers, so the view shows
                // its empty state instead of the list.
                if (offers.isEmpty()) {
                    view.loadSuggestedOfferIsEmpty();
                } else {
                    // Copying the Set into an ArrayList fixes the order to the set's iteration
                    // order; the view takes a List.
                    List<OfferObject> listAux = new ArrayList<>(offers);
                    view.onSuccessUpdateAdapter(listAux);
                }
            }

            @Override
            public void onStart() {
                view.showProgress(false);
            }
        };
        // Page is fixed at 1 here; later pages come from paginateSuggestedOffer with the
        // activity's counter.
        Call<OfferPublishedResponse> call = offerApi.getPublishedUserOffers(CustomRestAdapter.getUserToken(), 1);
        ApiResource.execute(call, callback);
    }

    @Override
    public void paginateSuggestedOffer(int page) {
        view.showProgress(true);
        OnFinishedListener<OfferPublishedResponse> callback = new OnFinishedListener<OfferPublishedResponse>() {
            @Override
            public void onSuccess(@NonNull OfferPublishedResponse data) {
                Set<OfferObject> offers = data.getData();
                view.showProgress(false);
                // An empty later page passes nothing on, so the view neither appends nor advances
                // its page counter.
                if (!offers.isEmpty()) {
                    List<OfferObject> listAux = new ArrayList<>(offers);
                    view.updateAdapterPagination(listAux);
                }
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, final String rawData) {
                // Pagination failures only clear the loading state; the offers already shown stay
                // and no failure screen appears.
                view.showProgress(false);
            }

            @Override
            public void onStart() {
                view.showProgress(false);
            }
        };
        Call<OfferPublishedResponse> call = offerApi.getPublishedUserOffers(CustomRestAdapter.getUserToken(), page);
        ApiResource.execute(call, callback);
    }

    @Override
    public void onAttach(UserOfferContract.MvpView view) {
        // Replaces the view; the callbacks read this field when they fire, so a response arriving
        // after onAttach goes to the new view.
        this.view = view;
    }

    @Override
    public void onSubscribe() {
        // not used...
    }
}
