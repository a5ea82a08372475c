/*
 * Loads the store tab data from OfferRepository and routes the result to the view. requestStores
 * builds a new callback on each call. On success with at least one store, it pushes the stores and
 * then the highlighted stores if they are present. On error, it tells the view to show the failure
 * state.
 */
package br.com.velvilor.app.ui.categories.tabstore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.WishlistCouponStoresResponse;
import br.com.velvilor.app.repository.OfferRepository;

public class TabStorePresenter implements TabStoreContract.MvpPresenter {
    private final TabStoreContract.MvpView view;
    private final OfferRepository repository;

    public TabStorePresenter(TabStoreContract.MvpView view) {
        this.view = view;
        this.repository = OfferRepository.getInstance();
    }

    @Override
    public void requestStores() {
        OnFinishedListener<WishlistCouponStoresResponse> listener = new OnFinishedListener<WishlistCouponStoresResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull WishlistCouponStoresResponse data) {
                if (data != null) {
                    // An empty store list sends nothing to the view, so the highlighted stores are
                    // skipped too and the previous screen stays as it was.
                    if (data.getStores().size() > 0) {
                        view.updateUi(data.getStores());
                        if (data.getHighlighted() != null) {
                            view.updateUiHighlightedStore(data.getHighlighted());
                        }
                    }
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                // Every failure, whatever its code or message, shows the same failure layout.
                view.failedGetOfferStores();
            }
        };
        repository.getOfferStores(listener);
    }
}
