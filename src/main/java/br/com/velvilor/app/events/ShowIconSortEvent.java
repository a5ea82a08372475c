package br.com.velvilor.app.events;

/**
 * Shows or hides the sort icon of the search screen.
 */
public class ShowIconSortEvent {
    private final boolean visible;

    public ShowIconSortEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
