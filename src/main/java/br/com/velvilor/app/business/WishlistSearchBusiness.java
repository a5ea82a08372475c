package br.com.velvilor.app.business;

import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Term matching for the wishlist screen: autocomplete rows that fit the typed text, and
 * suggestions that are not yet wishlist terms. Texts are compared as plain text, without accents
 * and case.
 */
public class WishlistSearchBusiness {

    private static WishlistSearchBusiness instance;

    private WishlistSearchBusiness() {
    }

    public static WishlistSearchBusiness getInstance() {
        if (instance == null) {
            instance = new WishlistSearchBusiness();
        }
        return instance;
    }

    /**
     * The autocomplete rows whose text contains the query, without repeated texts, in their order.
     */
    public List<SearchAdapterData> filter(List<SearchAdapterData> items, String query) {
        String key = comparable(query);
        Set<String> seen = new LinkedHashSet<>();
        List<SearchAdapterData> result = new ArrayList<>();
        for (SearchAdapterData item : items) {
            String text = comparable(item.getText());
            if (!text.isEmpty() && text.contains(key) && seen.add(text)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The plain texts of the autocomplete rows, without the term itself and without repeats.
     */
    public List<String> getAutocompleteSuggestions(List<SearchAdapterData> items, String term) {
        String key = comparable(term);
        Set<String> seen = new LinkedHashSet<>();
        List<String> suggestions = new ArrayList<>();
        for (SearchAdapterData item : items) {
            String text = FormatterUtil.stripHtml(item.getText());
            String comparable = comparable(text);
            if (!comparable.isEmpty() && !comparable.equals(key) && seen.add(comparable)) {
                suggestions.add(text);
            }
        }
        return suggestions;
    }

    /**
     * The suggestions that are not already wishlist terms; empty for a null list.
     */
    public List<String> removeDuplicateSuggestions(List<String> suggestions, List<WishlistItem> wishlist) {
        List<String> result = new ArrayList<>();
        if (suggestions == null) {
            return result;
        }
        Set<String> terms = new LinkedHashSet<>();
        if (wishlist != null) {
            for (WishlistItem item : wishlist) {
                terms.add(comparable(item.getTerm()));
            }
        }
        for (String suggestion : suggestions) {
            if (!terms.contains(comparable(suggestion))) {
                result.add(suggestion);
            }
        }
        return result;
    }

    private static String comparable(String text) {
        return FormatterUtil.removeAccents(FormatterUtil.stripHtml(text)).toLowerCase().trim();
    }
}
