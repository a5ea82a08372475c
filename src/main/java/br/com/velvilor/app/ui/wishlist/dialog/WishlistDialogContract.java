/*
 * Pairs the wishlist settings dialog with its presenter. The presenter side loads categories and
 * edits a keyword by id with a field map, and the view side receives the category list and an
 * edit-done signal.
 */
package br.com.velvilor.app.ui.wishlist.dialog;

import br.com.velvilor.app.models.Category;

import java.util.HashMap;
import java.util.List;

public interface WishlistDialogContract {

    interface MvpView {
        void updateCategories(List<Category> categories);
        void updateEditKeyword();
    }

    interface MvpPresenter {
        void loadCategories();
        void editKeyword(String idKeyword, HashMap<String, Object> data);
    }

}
