package br.com.velvilor.app.events;

/**
 * A coupon of a list was tapped: its id and the store filter (search term) of the list.
 */
public class CouponListEvent {
    private final String couponId;
    private final String storeFilter;

    public CouponListEvent(String couponId, String storeFilter) {
        this.couponId = couponId;
        this.storeFilter = storeFilter;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStoreFilter() {
        return storeFilter;
    }

    /** Same as {@link #getStoreFilter()}. */
    public String getStore() {
        return storeFilter;
    }

    /** Same as {@link #getStoreFilter()}. */
    public String getOrigin() {
        return storeFilter;
    }
}
