/*
 * Pairs the autocomplete view callbacks, which AutocompletePresenter calls with result rows, an
 * empty result or a failure, with the single presenter entry point onQueryChange.
 */
package br.com.velvilor.app.ui.search.mvp;

import br.com.velvilor.app.ui.search.SearchAdapterData;

import java.util.List;

public interface IAutocompleteContract {
    interface MvpView {
        void showProgress();

        void resultSearched(List<SearchAdapterData> items, String query);

        void isEmptyResultSearched();

        void failureAutocomplete();

        void hideProgress();
    }

    interface MvpPresenter {
        void onQueryChange(String query);
    }
}
