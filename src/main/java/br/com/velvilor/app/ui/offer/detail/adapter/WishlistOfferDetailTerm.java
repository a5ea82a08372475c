package br.com.velvilor.app.ui.offer.detail.adapter;

/**
 * A wishlist term suggested on the offer detail. The term text is also its id.
 */
public class WishlistOfferDetailTerm {

    private final String name;

    public WishlistOfferDetailTerm(String name) {
        this.name = name;
    }

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }
}
