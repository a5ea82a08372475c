package br.com.velvilor.app.ui.offer.detail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.offer.detail.adapter.WishlistOfferDetailTerm;

/**
 * Adds a suggested term (its name) to the wishlist through the repository.
 */
public class TermPresenter implements ITermContract.MvpPresenter {

    private final ITermContract.MvpView mView;
    private final WishlistRepository mRepository;

    public TermPresenter(ITermContract.MvpView view, WishlistRepository repository) {
        mView = view;
        mRepository = repository;
    }

    @Override
    public void addKeyword(WishlistOfferDetailTerm term) {
        mRepository.addKeyword(term.getName(), new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {
                mView.failedAddKeyword();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.failedAddKeyword();
            }

            @Override
            public void onSuccess(@NonNull CountResponse response) {
                mView.termAddedSuccess(term);
            }
        });
    }
}
