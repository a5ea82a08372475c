package br.com.velvilor.app.events;

/**
 * Asks to remove a coupon keyword from the wishlist, with its list position.
 */
public class WishlistCouponRemoveEvent {
    private final String keyword;
    private final int position;

    public WishlistCouponRemoveEvent(String keyword, int position) {
        this.keyword = keyword;
        this.position = position;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPosition() {
        return position;
    }
}
