package br.com.velvilor.app.events;

/**
 * Asks to show the "removed" snackbar: its message and the item that was removed (may be null),
 * so the removal can be undone.
 */
public class ShowSnackBarRemovedEvent<T> {
    private final String message;
    private final T item;

    public ShowSnackBarRemovedEvent(String message, T item) {
        this.message = message;
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public T getItem() {
        return item;
    }
}
