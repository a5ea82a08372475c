/*
 * Lists the reasons a user can give when reporting an offer, each tied to a string resource for
 * its label.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

import br.com.velvilor.app.R;

public enum ReportTypesEnum {

    /**
     * Declaration order differs from the ids: ACTIVE comes first but has id 6, and FINISHED has id
     * 0.
     */
    ACTIVE(6, R.string.offer_is_active),
    FINISHED(0, R.string.offer_is_finished),
    PRICE_TOO_HIGH(1, R.string.offer_price_too_high),
    WRONG_PRICE(2, R.string.wrong_offer_price),
    DUPLICATED(3, R.string.offer_is_duplicated),
    WRONG_CATEGORY(4, R.string.wrong_offer_category),
    OTHER(5, R.string.other);

    private final int id;
    private final int type;

    ReportTypesEnum(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Matches the position against id, not ordinal, so position 0 returns FINISHED; unknown
     * positions return OTHER.
     */
    public static ReportTypesEnum getByPosition(int position){
        for (ReportTypesEnum rte: values()) if (rte.getId() == position) return rte;
        return OTHER;
    }

    public int getId() {
        return id;
    }

    public int getTypeResource() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReportTypesEnum{" +
                "id=" + id +
                ", type='" + type + '\'' +
                '}';
    }
}
