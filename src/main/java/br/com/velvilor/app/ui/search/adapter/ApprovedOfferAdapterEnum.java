/*
 * Lists the row types of the search result adapter, each tied to the int view type that
 * RecyclerView passes between getItemViewType and onCreateViewHolder.
 */
package br.com.velvilor.app.ui.search.adapter;

public enum ApprovedOfferAdapterEnum {

    COMPARAI(0),
    OFFER(1),
    WISHLIST(2),
    RECOMMENDED_CATEGORY(3),
    SMART_WISHLIST(4),
    PLACEHOLDER_EMPTY(5),
    RECOMMENDED_OFFER(6),
    SUGGESTION(7);

    private final int viewType;

    ApprovedOfferAdapterEnum(int id) {
        this.viewType = id;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Scans all constants in order. An id with no match, such as 9 or -1, falls back to
     * PLACEHOLDER_EMPTY instead of returning null.
     */
    public static ApprovedOfferAdapterEnum getById(int id) {
        for(ApprovedOfferAdapterEnum e : values()) {
            if(e.getViewType() == id) {
                return e;
            }
        }

        return PLACEHOLDER_EMPTY;
    }

    @Override
    public String toString() {
        return "ApprovedOfferAdapterEnum{" +
                "viewType=" + viewType +
                '}';
    }
}
