/*
 * Identifies the kinds of search result sections, such as active or finished offers, coupons,
 * users and wishlists, each with a numeric id and a snake_case tag in Portuguese.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum SearchTypeEnum {

    ACTIVE(1, "ofertas_ativas"),
    FINISHED(2, "ofertas_encerradas"),
    COUPON(3, "cupons"),
    FORUM(4, "forum"),
    USER(4, "usuarios"),
    SUBCATEGORIES_LIST(5, "lista_subcategorias"),
    DID_YOU_MEAN(6, "voce_quis_dizer"),
    WISHLIST_MINI(7, "mini_wishlist"),
    WISHLIST_FULL(8, "wishlist_completa"),
    BANNER(9, "banner"),
    COMPARAI(10, "comparai"),
    BANNER_WISHLIST(11, "banner_wishlist");

    private final int id;
    private final String description;

    SearchTypeEnum(int id, String description){
        this.id = id;
        this.description = description;
    }

    /**
     * Returns the first constant in declaration order whose id matches, and ACTIVE for any id
     * outside the declared ones, such as 0 or 12.
     */
    public static SearchTypeEnum getTypeById(int id){
        for (SearchTypeEnum ste : values()) if (ste.getId() == id) return ste;

        return ACTIVE;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "SearchViewType{" +
                "id=" + id +
                '}';
    }
}
