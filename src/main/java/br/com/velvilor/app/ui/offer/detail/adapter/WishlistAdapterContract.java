package br.com.velvilor.app.ui.offer.detail.adapter;

/**
 * Contract for adding one term of the offer's wishlist suggestions to the user's wishlist.
 */
public interface WishlistAdapterContract {

    interface MvpView {
        /**
         * idTerm is the adapter position that was passed to addKeyword.
         */
        void termAddedSuccess(int idTerm);

        void failedAddKeyword(String term);
    }

    interface MvpPresenter {
        void addKeyword(String term, int position);
    }
}
