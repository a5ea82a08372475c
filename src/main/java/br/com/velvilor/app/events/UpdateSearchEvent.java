package br.com.velvilor.app.events;

/**
 * Carries a search query; submit tells whether it is to be searched (true) or only reports the
 * query loaded (false).
 */
public class UpdateSearchEvent {
    private final String query;
    private final boolean submit;

    public UpdateSearchEvent(String query, boolean submit) {
        this.query = query;
        this.submit = submit;
    }

    public String getQuery() {
        return query;
    }

    public boolean isSubmit() {
        return submit;
    }

    /** Same as {@link #isSubmit()}. */
    public boolean isOrderChanged() {
        return submit;
    }
}
