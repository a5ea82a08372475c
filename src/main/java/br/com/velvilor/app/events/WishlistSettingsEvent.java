package br.com.velvilor.app.events;

import br.com.velvilor.app.models.WishlistItem;

/**
 * Asks to open the settings of a wishlist keyword.
 */
public class WishlistSettingsEvent {
    private final WishlistItem keyword;

    public WishlistSettingsEvent(WishlistItem keyword) {
        this.keyword = keyword;
    }

    public WishlistItem getKeyword() {
        return keyword;
    }
}
