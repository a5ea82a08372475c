package br.com.velvilor.app.events;

/**
 * A coupon bookmark was tapped: its bookmark state before the tap, its id and its list position.
 */
public class BookmarkEvent {
    private final boolean bookmarked;
    private final String couponId;
    private final int position;

    public BookmarkEvent(boolean bookmarked, String couponId, int position) {
        this.bookmarked = bookmarked;
        this.couponId = couponId;
        this.position = position;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public String getCouponId() {
        return couponId;
    }

    /** Same as {@link #getCouponId()}. */
    public String getId() {
        return couponId;
    }

    public int getPosition() {
        return position;
    }
}
