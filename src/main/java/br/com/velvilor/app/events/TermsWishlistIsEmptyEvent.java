package br.com.velvilor.app.events;

/**
 * Posted when the last wishlist term of the offer detail screen was removed.
 */
public class TermsWishlistIsEmptyEvent {
}
