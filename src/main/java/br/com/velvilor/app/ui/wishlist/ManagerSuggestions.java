/*
 * Holds one lazily created shared instance that remembers the active suggestion mode; callers set
 * the mode, then ask whether it is autocomplete, which reads false until a mode is set.
 */
package br.com.velvilor.app.ui.wishlist;

public class ManagerSuggestions {

    private static ManagerSuggestions instance;

    private SuggestionTypeEnum suggestionType;

    public static ManagerSuggestions getInstance() {
        if (instance == null) {
            instance = new ManagerSuggestions();
        }

        return instance;
    }

    public boolean isSuggestionsAutocomplete() {
        return suggestionType == SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE;
    }

    public void setSuggestionType(SuggestionTypeEnum suggestionType) {
        this.suggestionType = suggestionType;
    }
}
