package br.com.velvilor.app.events;

/**
 * Asks to remove a term from the wishlist.
 */
public class WishlistRemoveTerm {
    private final String term;

    public WishlistRemoveTerm(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
