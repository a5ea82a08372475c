package br.com.velvilor.app.models.smartcard;

/**
 * Marker item closing the best offers list ("you have seen them all").
 */
public class ViewEndPageHighOffers {
}
