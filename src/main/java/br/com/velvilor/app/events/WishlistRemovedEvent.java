package br.com.velvilor.app.events;

import br.com.velvilor.app.models.WishlistItem;

/**
 * Asks to remove a wishlist item at a list position.
 */
public class WishlistRemovedEvent {
    private final int position;
    private final WishlistItem item;

    public WishlistRemovedEvent(int position, WishlistItem item) {
        this.position = position;
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public WishlistItem getItem() {
        return item;
    }
}
