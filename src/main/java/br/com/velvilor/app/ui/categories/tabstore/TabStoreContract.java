/*
 * Defines how the store tab screen and its presenter talk. The view receives the store list, the
 * highlighted stores or a failure signal, and the presenter exposes the one request that produces
 * them.
 */
package br.com.velvilor.app.ui.categories.tabstore;

import br.com.velvilor.app.models.HighlightedDTO;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface TabStoreContract {

    interface MvpView extends BaseContract.MvpView {

        void updateUi(List<WishlistCouponItem> storeList);

        void updateUiHighlightedStore(List<HighlightedDTO> highlightedList);

        void failedGetOfferStores();
    }


    interface MvpPresenter {

        void requestStores();

    }
}
