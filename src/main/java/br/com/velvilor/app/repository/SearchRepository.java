package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.SearchApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.search.ResultOffersResponse;
import br.com.velvilor.app.models.search.SearchDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Search on the server (offers, autocomplete, most searched terms) and the user's recent queries,
 * kept in Hawk ("br.com.RECENT_QUERIES", newest first, at most 4).
 */
public class SearchRepository {

    private static final String KEY_RECENT_QUERIES = "br.com.RECENT_QUERIES";
    private static final int MAX_RECENT_QUERIES = 4;

    private static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {
    }

    public static SearchRepository getInstance() {
        return INSTANCE;
    }

    private SearchApiInterface searchApi() {
        return CustomRestAdapter.getRetrofit().create(SearchApiInterface.class);
    }

    /**
     * A page of offers for the query; status is the offer status name (approved or finished).
     */
    public void searchOffers(String query, String sort, int page, int limit, String status,
                             OnFinishedListener<ResultOffersResponse> listener) {
        ApiResource.enqueue(searchApi().getOffers(query, page, limit, status, sort, true), listener);
    }

    /**
     * Autocomplete suggestions for what the user is typing.
     */
    public void searchSuggestions(String query, OnFinishedListener<ListMailRules> listener) {
        ApiResource.enqueue(searchApi().getAutocomplete(query), listener);
    }

    public void fetchMostSearched(OnFinishedListener<SearchDTO> listener) {
        ApiResource.enqueue(searchApi().getSearchTreads(true), listener);
    }

    public List<String> getRecentQueries() {
        return HawkUtil.get(KEY_RECENT_QUERIES, new ArrayList<>());
    }

    public void saveRecentQueries(List<String> queries) {
        List<String> recent = new ArrayList<>(queries.subList(0, Math.min(queries.size(), MAX_RECENT_QUERIES)));
        HawkUtil.put(KEY_RECENT_QUERIES, recent);
    }

    public void clearHistory() {
        HawkUtil.delete(KEY_RECENT_QUERIES);
    }
}
