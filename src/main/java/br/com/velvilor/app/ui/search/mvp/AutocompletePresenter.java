/*
 * Turns a typed query into autocomplete rows: onQueryChange hands the query and a listener to
 * SearchRepository.searchSuggestions, and the listener reports back to the view. A non-empty rule
 * list becomes suggestion rows, sent with the query through resultSearched. An empty list calls
 * isEmptyResultSearched, and an error calls failureAutocomplete.
 */
package br.com.velvilor.app.ui.search.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.repository.SearchRepository;
import br.com.velvilor.app.ui.search.SearchAdapterData;

import java.util.ArrayList;
import java.util.List;

public class AutocompletePresenter implements IAutocompleteContract.MvpPresenter {

    private final IAutocompleteContract.MvpView view;
    private final SearchRepository repository;
    private final List<SearchAdapterData> cachedResults;

    public AutocompletePresenter(IAutocompleteContract.MvpView view, SearchRepository searchRepository) {
        this.view = view;
        this.repository = searchRepository;
        this.cachedResults = new ArrayList<>();
    }

    @Override
    public void onQueryChange(String query) {
        OnFinishedListener<ListMailRules> listener = new OnFinishedListener<ListMailRules>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull ListMailRules response) {
                // An empty rule list ends here, so the view gets isEmptyResultSearched and no
                // resultSearched call.
                if (response.getRules().isEmpty()) {
                    view.isEmptyResultSearched();
                    return;
                }

                // This local list of rule strings shadows the field of the same name. That is why
                // the field is reached through AutocompletePresenter.this below.
                List<String> cachedResults = response.getRules();
                List<SearchAdapterData> items = new ArrayList<>();

                for (int i = 0; i < cachedResults.size(); i++) {
                    String result = cachedResults.get(i);
                    SearchAdapterData item = new SearchAdapterData();
                    // Each string becomes one suggestion row holding the string.
                    item.setSuggestionType(true);
                    item.setText(result);
                    items.add(item);
                }
                if (cachedResults.size() == 0 && !AutocompletePresenter.this.cachedResults.isEmpty()) {
                    items.addAll(AutocompletePresenter.this.cachedResults);
                }
                // The query captured by the listener is sent back with the rows, tying each result
                // to the query that asked for it.
                view.resultSearched(items, query);

            }


            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                view.failureAutocomplete();
            }
        };
        // Nothing is returned here; every outcome arrives later through the listener.
        repository.searchSuggestions(query, listener);
    }

}
