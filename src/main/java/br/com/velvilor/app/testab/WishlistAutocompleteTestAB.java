/*
 * Picks wishlist autocomplete variant 1 or 2 at random when first requested, and maps it to an
 * event term name.
 */
package br.com.velvilor.app.testab;

import java.util.Random;

public final class WishlistAutocompleteTestAB {
    private static WishlistAutocompleteTestAB instance;
    private final int variant;

    private WishlistAutocompleteTestAB () {
        // nextInt(2) yields 0 or 1, so variant is 1 or 2. The draw is not stored, so it lasts only
        // as long as the static instance.
        variant = new Random().nextInt(2) + 1;
    }

    public static WishlistAutocompleteTestAB getInstance() {
        if (instance == null)
            instance = new WishlistAutocompleteTestAB();

        return instance;
    }

    public String getTermVariant() {
        if (variant == 1)
            return "add_term_wishlist_a";

        return "add_term_wishlist_b";
    }

    public boolean isVariantB() {
        return variant == 2;
    }
}
