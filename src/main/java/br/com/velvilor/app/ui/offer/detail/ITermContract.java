package br.com.velvilor.app.ui.offer.detail;

import br.com.velvilor.app.ui.offer.detail.adapter.WishlistOfferDetailTerm;

/**
 * Contract for adding a suggested term of the offer detail to the user's wishlist.
 */
public interface ITermContract {

    interface MvpView {
        void termAddedSuccess(WishlistOfferDetailTerm term);

        void failedAddKeyword();
    }

    interface MvpPresenter {
        void addKeyword(WishlistOfferDetailTerm term);
    }
}
