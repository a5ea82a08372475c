package br.com.velvilor.app.events;

/**
 * Posted when a term was added to the wishlist from the offer detail: the position and the term,
 * when known.
 */
public class WishlistOfferAddEvent {
    private final int position;
    private final String term;

    public WishlistOfferAddEvent() {
        this(0, null);
    }

    public WishlistOfferAddEvent(int position, String term) {
        this.position = position;
        this.term = term;
    }
}
