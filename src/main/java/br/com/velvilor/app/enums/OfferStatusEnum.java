/*
 * Maps offer status codes, given either as numbers or as text names, to constants that carry
 * display rules: whether the offer can be edited, whether it responds to taps, and which color
 * resource tints it. Both getById overloads scan every constant and fall back to APPROVED when
 * nothing matches, so callers never receive null.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

import br.com.velvilor.app.R;

public enum OfferStatusEnum {

    /**
     * Arguments are, in order, numeric id, text code, editable, clickable and color resource; the
     * ids jump from 9 to 100 for the last four constants.
     */
    OFFER_IN_PROCESS(0, "OFFER_IN_PROCESS", true, false, R.color.brown_grey), /* Offer in Process */
    AWAITING_APPROVAL(1, "AWAITING_APPROVAL", true, true, R.color.brown_grey), /* AWAITING_APPROVAL */
    PRE_APPROVED(2, "PRE_APPROVED", true, true, R.color.boring_green), /* Pre Approved */
    TOP_OFFER(3, "TOP_OFFER", true, true, R.color.boring_green), /* Top offer */
    APPROVED(4, "APPROVED", true, true, R.color.boring_green), /* Approved */
    OFFER_CLOSED(5, "OFFER_CLOSED", true, true, R.color.brown_grey), /* Offer closed */
    OFFER_BLOCKED(6, "OFFER_BLOCKED", false, false, R.color.red), /* Offer blocked */
    DUPLICATE_OFFER(7, "DUPLICATE_OFFER", false, false, R.color.red), /* Duplicate offer */
    HIDDEN(8, "HIDDEN", false, false, R.color.boring_green), /* Hidden */
    RESTRICTED_OFFER(9, "RESTRICTED_OFFER", true, true, R.color.boring_green), /* Restricted offer */
    ETERNAL(100, "ETERNAL", true, false, R.color.boring_green), /* Eternal */
    ROLLBACK(101, "ROLLBACK", false, false, R.color.red), /* Rollback */
    SCHEDULED(102, "SCHEDULED", false, false, R.color.boring_green), /* Scheduled */
    FINISHED(103, "FINISHED", true, false, R.color.brown_grey);

    private final Integer statusId;
    private final boolean editable;
    private final int colorId;
    private final boolean clickable;
    private final String desc;

    OfferStatusEnum(Integer statusId, String desc, boolean editable, boolean clickable, int colorId) {
        this.statusId = statusId;
        this.editable = editable;
        this.colorId = colorId;
        this.clickable = clickable;
        this.desc = desc;
    }

    /**
     * Matches with Integer.equals, so a null id or an unknown one such as 50 yields APPROVED.
     */
    public static OfferStatusEnum getById(Integer statusId) {
        for (OfferStatusEnum ose : values()) {
            if (ose.getStatusId().equals(statusId)) {
                return ose;
            }
        }
        return APPROVED;
    }

    /**
     * Compares the exact, case-sensitive text code, so "approved" in lower case or a null argument
     * returns the APPROVED fallback.
     */
    public static OfferStatusEnum getById(String desc) {
        for (OfferStatusEnum ose : values()) {
            if (ose.getDesc().equals(desc)) {
                return ose;
            }
        }
        return APPROVED;
    }

    public int getColorId() {
        return colorId;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isEditable() {
        return editable;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the numeric id.
        return "StatusOffer{" +
                "statusId=" + statusId +
                '}';
    }
}
