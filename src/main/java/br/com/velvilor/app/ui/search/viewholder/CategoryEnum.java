/*
 * Maps numeric category ids to drawable icons and supports lookup by id.
 */
package br.com.velvilor.app.ui.search.viewholder;

import br.com.velvilor.app.R;

public enum CategoryEnum {

    INFORMATICA(1, R.drawable.ic_informatica),
    SMARTPHONES(2, R.drawable.ic_smartphones),
    GAMES(4, R.drawable.ic_games),
    MODA_MASCULINA(12, R.drawable.ic_moda_masculina),
    MODA_FEMININA(8, R.drawable.ic_moda_feminina);

    private final int id;

    private final int resId;

    CategoryEnum(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }


    /**
     * Scans the five constants in declaration order. An id with no match, such as 3, falls back to
     * GAMES rather than returning null.
     */
    public static CategoryEnum getById(int id) {

        for (CategoryEnum value : values()) {
            if (value.getId() == id) {
                return value;
            }
        }

        return GAMES;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }
}
