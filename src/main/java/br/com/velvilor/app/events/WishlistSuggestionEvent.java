package br.com.velvilor.app.events;

import java.util.List;

/**
 * Carries a wishlist term and the suggestions related to it.
 */
public class WishlistSuggestionEvent {
    private final String term;
    private final List<String> suggestions;

    public WishlistSuggestionEvent(String term, List<String> suggestions) {
        this.term = term;
        this.suggestions = suggestions;
    }

    public String getTerm() {
        return term;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
