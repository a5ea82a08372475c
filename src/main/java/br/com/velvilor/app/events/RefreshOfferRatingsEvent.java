package br.com.velvilor.app.events;

/**
 * Asks the offer cards to refresh their ratings.
 */
public class RefreshOfferRatingsEvent {
}
