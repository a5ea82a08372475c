package br.com.velvilor.app.events;

import br.com.velvilor.app.enums.AutoCompleteEnum;

/**
 * An autocomplete row was tapped: what it does and the query it carries.
 */
public class AutocompleteEvent {
    private final AutoCompleteEnum type;
    private final String query;

    public AutocompleteEvent(AutoCompleteEnum type, String query) {
        this.type = type;
        this.query = query;
    }

    public AutoCompleteEnum getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }
}
