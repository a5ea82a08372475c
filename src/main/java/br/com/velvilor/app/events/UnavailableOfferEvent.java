package br.com.velvilor.app.events;

/**
 * Reports that the offer shown is unavailable, with the message to show.
 */
public class UnavailableOfferEvent {
    private final String message;

    public UnavailableOfferEvent(String message) {
        this.message = message;
    }
}
