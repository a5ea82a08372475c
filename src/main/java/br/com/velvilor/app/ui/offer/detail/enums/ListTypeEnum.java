/*
 * Maps each kind of offer-detail list item to an integer view type, and maps an integer back to
 * its constant.
 */
package br.com.velvilor.app.ui.offer.detail.enums;

public enum ListTypeEnum {

    COMMENT(0),
    OFFER(1),
    COMMENT_HEADER(2),
    EMPTY_PLACEHOLDER(3),
    EMPTY_PLACEHOLDER_REVIEWS(4),
    PROGRESS_BAR(5),
    REVIEW(6),
    RELATED_OFFER(9),
    WISHLIST(10),
    COACH_MARK(11),
    NEW_SECTION(12),
    REFERENCE_PRICES(13);

    private final int viewType;

    ListTypeEnum(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Scans every constant in turn; a number with no constant, such as 7 or 8 (skipped in the
     * table), returns EMPTY_PLACEHOLDER, never null.
     */
    public static ListTypeEnum getById(int viewType) {
        for (ListTypeEnum v : values()) {
            if (v.getViewType() == viewType) {
                return v;
            }
        }

        return EMPTY_PLACEHOLDER;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public String toString() {
        return "ListTypeEnum{" +
                "viewType=" + viewType +
                '}';
    }
}
