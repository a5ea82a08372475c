package br.com.velvilor.app.events;

/**
 * Asks to restore an item that was removed from the wishlist.
 */
public class UndoRemoveKeywordEvent<T> {
    private final T item;

    public UndoRemoveKeywordEvent(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
