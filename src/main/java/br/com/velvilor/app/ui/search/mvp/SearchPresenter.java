/*
 * Drives the search screen: it builds lists of SearchAdapterData rows for history, most-searched
 * terms and live suggestions, and hands each list to the MvpView. Recent queries live in
 * recentQueries, which is loaded from and saved back to the SearchRepository singleton. The last
 * most-searched list is cached in mostSearchedItems, so later suggestion results and an emptied
 * query can reuse it. Typing goes through onQueryChange, which fetches suggestions for non-empty
 * text and rebuilds history otherwise; submitting saves the trimmed query before the view loads
 * it. The two remote-config preference objects decide whether cashback and prime-day rows lead the
 * history list.
 */
package br.com.velvilor.app.ui.search.mvp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.RecommendedBrandBusiness;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.remoteconfig.CashbackAmePreferences;
import br.com.velvilor.app.models.remoteconfig.PrimeDayPreferences;
import br.com.velvilor.app.models.search.RecommendedSearchDTO;
import br.com.velvilor.app.models.search.SearchDTO;
import br.com.velvilor.app.repository.SearchRepository;
import br.com.velvilor.app.ui.search.SearchAdapterData;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchPresenter implements SearchContract.MvpPresenter {

    private final Activity activity;
    private final SearchRepository repository;
    /**
     * In-memory copy of the stored history, newest first. loadSearchHistory rebuilds it from the
     * repository, saveQuerySent trims it to four entries, and onSuggestionClick reads it by
     * position.
     */
    private final List<String> recentQueries;
    /**
     * Rows from the last successful most-searched fetch. It stays empty until that fetch succeeds,
     * so the fallbacks that read it show nothing before then.
     */
    private final List<SearchAdapterData> mostSearchedItems;
    private final CashbackAmePreferences cashbackAmePreferences;
    private final PrimeDayPreferences primeDayPreferences;
    /**
     * Not final, so onAttach can swap in a new view.
     */
    private SearchContract.MvpView view;


    /**
     * The repository comes from its singleton rather than the caller. Both lists start empty, so
     * loadSearchHistory or loadMostSearchedTerms must run before either cache holds anything.
     */
    public SearchPresenter(Activity activity, SearchContract.MvpView view, CashbackAmePreferences cashbackAmePreferences, PrimeDayPreferences primeDayPreferences) {
        this.activity = activity;
        this.view = view;
        this.repository = SearchRepository.getInstance();
        this.recentQueries = new ArrayList<>();
        this.mostSearchedItems = new ArrayList<>();
        this.cashbackAmePreferences = cashbackAmePreferences;
        this.primeDayPreferences = primeDayPreferences;
    }

    /**
     * Clears memory, storage and the displayed history, in that order. The history is rebuilt only
     * when a promo flag is on: with both flags off nothing more is shown after the clear, while
     * with either on the header and promo rows reappear.
     */
    @Override
    public void doRemoveStoredHistory() {
        recentQueries.clear();
        repository.clearHistory();
        view.clearSearchHistory();

        boolean hasItensToHistory = cashbackAmePreferences.isEnabled() || primeDayPreferences.isEnabled();

        if (hasItensToHistory) {
            loadSearchHistory();
        }
    }

    /**
     * Fetches the most-searched payload asynchronously; only the listener callbacks below touch
     * the view.
     */
    @Override
    public void loadMostSearchedTerms() {

        OnFinishedListener<SearchDTO> request = new OnFinishedListener<SearchDTO>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull SearchDTO data) {
                // The final row order is: optional brands header and carousel, the most-searched
                // header, one row per term, then the offer and content rows, even though those two
                // are built first. Example: with brands and three terms the list has 2 + 1 + 3 + 2
                // = 8 rows.
                List<SearchAdapterData> items = new ArrayList<>();

                SearchAdapterData itemOffer = new SearchAdapterData();
                itemOffer.setOffer(data.getRecommendedOffer());
                itemOffer.setOfferType(true);

                SearchAdapterData itemContent = new SearchAdapterData();
                itemContent.setContent(data.getRecommendedContent());
                itemContent.setContentType(true);

                // The brands block comes from RecommendedBrandBusiness, not from the response. It
                // is skipped entirely when that singleton has no brands.
                if (!RecommendedBrandBusiness.getInstance().getBrands().isEmpty()) {
                    SearchAdapterData headerBrands = new SearchAdapterData();
                    headerBrands.setBrandsHeaderType(true);
                    headerBrands.setText(activity.getApplicationContext().getString(R.string.recommended_brads));
                    headerBrands.setHighlighted(true);
                    items.add(headerBrands);

                    SearchAdapterData brands = new SearchAdapterData();
                    brands.setBrandsType(true);
                    brands.setBrands(RecommendedBrandBusiness.getInstance().getBrands());
                    items.add(brands);
                }

                SearchAdapterData header = new SearchAdapterData();
                header.setMostSearchedHeaderType(true);
                header.setText(activity.getApplicationContext().getString(R.string.most_searched_terms));
                items.add(header);

                for (RecommendedSearchDTO item : data.getMostSearchedTerms()) {
                    SearchAdapterData product = new SearchAdapterData();
                    product.setMostSearchedItemType(true);
                    product.setText(item.getTerm());
                    product.setHighlighted(item.isHighlighted());
                    items.add(product);
                }

                // Non-empty recommended content and offer are persisted in Hawk under fixed keys.
                // A null or empty value leaves any earlier stored value in place.
                if (data.getRecommendedContent() != null && !data.getRecommendedContent().isEmpty())
                    Hawk.put("br.com.RECOMMENDED_CONTENT", data.getRecommendedContent());


                if (data.getRecommendedOffer() != null && !data.getRecommendedOffer().isEmpty())
                    Hawk.put("br.com.RECOMMENDED_OFFER", data.getRecommendedOffer());


                items.add(itemOffer);
                items.add(itemContent);

                // The cache is replaced, not appended to, so it mirrors only the latest response
                // that onQueryChange falls back to.
                mostSearchedItems.clear();
                mostSearchedItems.addAll(items);
                view.updateMostSearchedTerms(items);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {
                // A failed fetch leaves mostSearchedItems unchanged and only notifies the view.
                view.failureMostSearchedTerms();
            }
        };

        repository.fetchMostSearched(request);
    }

    /**
     * Rebuilds recentQueries from the repository, then assembles rows: a recent-search header
     * followed by the cashback and/or prime-day rows whose flags are on, then one row per stored
     * query. The header appears at most once.
     */
    @Override
    public void loadSearchHistory() {
        recentQueries.clear();
        recentQueries.addAll(repository.getRecentQueries());

        List<SearchAdapterData> historyItems = new ArrayList<>();

        boolean isCashBackAmeEnabled = cashbackAmePreferences.isEnabled();
        boolean isPrimeDayEnabled = primeDayPreferences.isEnabled();

        if (isCashBackAmeEnabled) {
            SearchAdapterData headerRecents = new SearchAdapterData();
            headerRecents.setRecentHeaderType(true);
            // historyEmpty tells the header whether any stored query follows the promo rows.
            headerRecents.setHistoryEmpty(recentQueries.size() == 0);
            headerRecents.setText(activity.getApplicationContext().getString(R.string.recent_search));
            historyItems.add(headerRecents);

            SearchAdapterData itemAmeCashBack = new SearchAdapterData();
            itemAmeCashBack.setCashbackAmeType(true);
            itemAmeCashBack.setText(activity.getApplicationContext().getString(R.string.cashback_ame));
            historyItems.add(itemAmeCashBack);

        }

        if (isPrimeDayEnabled) {

            // The header was already added together with the cashback item
            if (!isCashBackAmeEnabled) {
                SearchAdapterData headerRecents = new SearchAdapterData();
                headerRecents.setRecentHeaderType(true);
                headerRecents.setHistoryEmpty(recentQueries.size() == 0);
                headerRecents.setText(activity.getApplicationContext().getString(R.string.recent_search));
                historyItems.add(headerRecents);
            }

            SearchAdapterData itemPrimeDay = new SearchAdapterData();
            itemPrimeDay.setPrimeDayType(true);
            itemPrimeDay.setText(activity.getApplicationContext().getString(R.string.prime_day));
            historyItems.add(itemPrimeDay);
        }


        // With both flags off, the header is added only when queries exist, and it carries no
        // historyEmpty flag. Example: flags off and queries [tv, fone] gives header, tv, fone;
        // flags off and no queries gives an empty list.
        if (recentQueries.size() > 0) {

            if (!isCashBackAmeEnabled && !isPrimeDayEnabled) {
                SearchAdapterData headerRecents = new SearchAdapterData();
                headerRecents.setRecentHeaderType(true);
                headerRecents.setText(activity.getApplicationContext().getString(R.string.recent_search));
                historyItems.add(headerRecents);
            }

            for (String query : recentQueries) {
                SearchAdapterData item = new SearchAdapterData();
                item.setHistoryItemType(true);
                item.setText(query);
                historyItems.add(item);
            }
        }


        view.updateSearchHistory(historyItems);
    }


    /**
     * Non-empty text starts a suggestion request. StringUtils.isNotEmpty treats both null and
     * empty as empty, and in either case the history and the cached most-searched rows are
     * restored.
     */
    @Override
    public void onQueryChange(String query) {
        if (StringUtils.isNotEmpty(query)) {

            OnFinishedListener<ListMailRules> request = new OnFinishedListener<ListMailRules>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(@NonNull ListMailRules rules) {
                    // Each suggestion string becomes one suggestion row, in response order.
                    List<String> rulesResponse = rules.getRules();
                    List<SearchAdapterData> adapterRule = new ArrayList<>();

                    for (String rule : rulesResponse) {
                        SearchAdapterData itemRule = new SearchAdapterData();
                        itemRule.setSuggestionType(true);
                        itemRule.setText(rule);
                        adapterRule.add(itemRule);
                    }

                    // Without suggestions, fall back to the most searched terms
                    if (rulesResponse.size() == 0) {
                        if (!mostSearchedItems.isEmpty()) {
                            adapterRule.addAll(mostSearchedItems);
                        }
                    }

                    // The view's history is cleared before the suggestion rows and the query
                    // string are delivered.
                    view.clearSearchHistory();
                    view.updateSearchTerm(adapterRule, query);
                }

                @Override
                public void onError(@Nullable Throwable throwable, int statusCode, String message) {
                    // A suggestion failure reuses the most-searched failure callback.
                    view.failureMostSearchedTerms();
                }
            };

            repository.searchSuggestions(query, request);
        } else {
            loadSearchHistory();
            view.resetMostSearchedTerms(mostSearchedItems);
        }
    }

    /**
     * Blank submissions are ignored. History stores the trimmed query, while the view receives the
     * query as typed.
     */
    @Override
    public void onQueryTextSubmit(String query) {
        if (StringUtils.isNotEmpty(query)) {
            saveQuerySent(query);
            view.loadQuery(query);
        }
    }

    /**
     * position is read as an index into recentQueries; nothing happens while that list is empty.
     */
    @Override
    public void onSuggestionClick(int position) {
        if (recentQueries.size() > 0) {
            view.loadQuery(recentQueries.get(position));
        }
    }

    /**
     * Trims the query and skips it when the prime-day flag is on and the text contains the
     * prime-day label. A query already present keeps its position; a new one is prepended, and the
     * oldest entry is dropped past four before the list is persisted.
     */
    @Override
    public void saveQuerySent(String query) {
        if (StringUtils.isNotEmpty(query)) {

            final String cleanQuery = query.trim();

            boolean isCashBackAmeTitle = primeDayPreferences.isEnabled() && cleanQuery.contains(activity.getApplicationContext().getString(R.string.prime_day));

            if (isCashBackAmeTitle) {
                return;
            }

            // Example: [a, b, c, d] plus e becomes [e, a, b, c, d], then d is removed, leaving [e,
            // a, b, c]. Adding b again leaves the list unchanged.
            if (!recentQueries.contains(cleanQuery)) {
                recentQueries.add(0, cleanQuery);
            }

            // Keep at most four recent queries
            if (recentQueries.size() > 4) {
                recentQueries.remove(recentQueries.size() - 1);
            }

            // The whole list is written each time, even when nothing changed.
            repository.saveRecentQueries(recentQueries);
        }
    }

    @Override
    public void onSubscribe() {
    }

    /**
     * Pending request listeners read the view field when they fire, so after this call they report
     * to the newest view.
     */
    @Override
    public void onAttach(SearchContract.MvpView view) {
        this.view = view;
    }
}
