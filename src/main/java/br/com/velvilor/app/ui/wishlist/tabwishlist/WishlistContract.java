/*
 * Defines the wishlist tab's MVP split. The presenter loads, adds, removes and suggests keywords,
 * and reports each outcome back through the view callbacks, such as successfullyRemoved,
 * undoSuccessfully or failedAddKeyword.
 */
package br.com.velvilor.app.ui.wishlist.tabwishlist;

import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.ui.search.SearchAdapterData;

import java.util.List;

public interface WishlistContract {
    interface MvpView extends BaseContract.MvpView {
        void showWishlist();

        void wishlistDataIsEmpty();

        void failedLoadWishlist();

        void failedAddKeyword();

        void failedRemoveKeyword();

        /**
         * Returns the same position and item that removeKeywordById received.
         */
        void successfullyRemoved(int position, WishlistItem wishlist);

        /**
         * Answers undoRemoveTerm with the restored item.
         */
        void undoSuccessfully(WishlistItem item);

        void updateWishlistAdapter(List<WishlistItem> adapterData);

        void updateTextView();

        void updateTextViewSuggestions();

        void showProgressDialog(boolean show);

        void updateSuggestionList(int visibility);

        void updateSuggestionsAdapter(List<String> suggestions);

        void showDialogManyAlerts(String term, String[] items);

        void logEventAutocompleteSuggestionAppear();

        void keywordAlready();

        void termSuccessfullyAdded(WishlistItem item);
    }

    interface MvpPresenter {
        void getInitializeWishlistData();

        void clearWishlistData();

        /**
         * Takes the list position along with the item so the view can update that row.
         */
        void removeKeywordById(int pos, WishlistItem item);

        void undoRemoveTerm(WishlistItem item);

        void addSuggestionsAutocomplete(List<SearchAdapterData> list, String text);

        void updateSuggestions(List<String> suggestions);

        /**
         * The personal flag goes along with the typed keyword.
         */
        void addKeywordToWishlist(String keyword, boolean personal);

        void clearSuggestions();

        void addKeywordSuggestion(String keyword, int suggestionId);

        void loadSuggestions();
    }
}
