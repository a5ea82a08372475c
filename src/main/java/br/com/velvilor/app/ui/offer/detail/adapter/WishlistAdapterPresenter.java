package br.com.velvilor.app.ui.offer.detail.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.repository.WishlistRepository;

/**
 * Adds a term to the wishlist and reports back with the row position it came from.
 */
public class WishlistAdapterPresenter implements WishlistAdapterContract.MvpPresenter {

    private final WishlistAdapterContract.MvpView mView;

    public WishlistAdapterPresenter(WishlistAdapterContract.MvpView view) {
        mView = view;
    }

    @Override
    public void addKeyword(String term, int position) {
        WishlistRepository.getInstance().addKeyword(term, new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {
                mView.failedAddKeyword(term);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedAddKeyword(term);
            }

            @Override
            public void onSuccess(@NonNull CountResponse response) {
                mView.termAddedSuccess(position);
            }
        });
    }
}
