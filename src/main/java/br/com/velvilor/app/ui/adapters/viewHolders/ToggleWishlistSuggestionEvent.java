package br.com.velvilor.app.ui.adapters.viewHolders;

/**
 * Bus event telling the offer detail that the wishlist suggestions were opened or closed, so it can
 * scroll them into view.
 */
public class ToggleWishlistSuggestionEvent {
}
