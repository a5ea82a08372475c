/*
 * Declares the search screen's view and presenter roles, both built on BaseContract, with the
 * presenter typed to this MvpView. The presenter takes query text, a clicked position, or load and
 * clear requests. The view receives SearchAdapterData row lists for history, query results and
 * most-searched terms. It also gets calls to load a query, refresh its data or clear history.
 */
package br.com.velvilor.app.ui.search.mvp;

import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.ui.search.SearchAdapterData;

import java.util.List;

public interface SearchContract {

    interface MvpView extends BaseContract.MvpView {

        void updateSearchHistory(List<SearchAdapterData> data);

        void updateSearchTerm(List<SearchAdapterData> data, String query);

        void updateMostSearchedTerms(List<SearchAdapterData> data);

        void failureMostSearchedTerms();

        void resetMostSearchedTerms(List<SearchAdapterData> data);

        void loadQuery(String query);

        void notifyDataChanged();

        void clearSearchHistory();

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void onQueryChange(String query);

        void onQueryTextSubmit(String query);

        void saveQuerySent(String query);

        void loadSearchHistory();

        void loadMostSearchedTerms();

        void onSuggestionClick(int position);

        void doRemoveStoredHistory();

    }

}
