/*
 * Presenter for a wishlist dialog that sends a keyword edit to the wishlist repository and loads
 * categories from the offer repository. Both requests are asynchronous through OnFinishedListener,
 * and only the success callbacks reach the view. The empty onStart and onError bodies mean a
 * failed request leaves the view unchanged. Before categories are handed to the view, they are
 * sorted by name, given a leading "all categories" entry and cached under "categories_list".
 */
package br.com.velvilor.app.ui.wishlist.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CategoriesResponse;
import br.com.velvilor.app.models.Category;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.WishlistRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WishlistDialogPresenter implements WishlistDialogContract.MvpPresenter {

    private final WishlistDialogContract.MvpView view;
    private final WishlistRepository wishlistRepository;
    private final OfferRepository offerRepository;

    public WishlistDialogPresenter(WishlistDialogContract.MvpView view) {
        this.view = view;
        this.wishlistRepository = WishlistRepository.getInstance();
        this.offerRepository = OfferRepository.getInstance();
    }

    @Override
    public void editKeyword(String keyword, HashMap<String, Object> params) {
        OnFinishedListener<CountResponse> listener = new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {

            }

            @Override
            public void onSuccess(@NonNull CountResponse data) {
                view.updateEditKeyword();
            }
        };
        wishlistRepository.editKeyword(keyword, params, listener);
    }

    @Override
    public void loadCategories() {
        OnFinishedListener<CategoriesResponse> listener = new OnFinishedListener<CategoriesResponse>() {
            @Override
            public void onSuccess(@NonNull CategoriesResponse data) {
                // A null or empty category list returns early without caching or notifying the
                // view, so a list cached earlier under "categories_list" stays as it was.
                if (data.getCategories() == null || data.getCategories().isEmpty()) return;

                List<Category> categoryResponses = data.getCategories();
                // This entry, with id "0", is the "all categories" choice; it is built here but
                // inserted only after sorting, so the sort cannot move it.
                Category category = new Category();
                category.setName("Todas as categorias");
                category.setId("0");

                // The sort works in place on the response's list with String.compareTo, which
                // compares UTF-16 code units, so "Zebra" sorts before "apple".
                Collections.sort(categoryResponses, (left, right) -> left.getName().compareTo(right.getName()));

                // "all categories" entry always comes first
                categoryResponses.add(0, category);

                // The list is cached before the view gets the same list object, so the cache and
                // the view hold identical contents and order.
                HawkUtil.put("categories_list", categoryResponses);
                view.updateCategories(categoryResponses);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {

            }
        };
        offerRepository.getCategories(listener);
    }
}
