package br.com.velvilor.app.events;

/**
 * Asks to add a keyword to the wishlist (position -1 when not from a list).
 */
public class WishlistKeywordEvent {
    private final String keyword;
    private final int position;

    public WishlistKeywordEvent(String keyword, int position) {
        this.keyword = keyword;
        this.position = position;
    }

    public String getKeyword() {
        return keyword;
    }
}
