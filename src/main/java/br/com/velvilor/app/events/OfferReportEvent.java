package br.com.velvilor.app.events;

/**
 * Asks to open the report options of the offer shown (carries its store domain).
 */
public class OfferReportEvent {
    private final String storeDomain;

    public OfferReportEvent(String storeDomain) {
        this.storeDomain = storeDomain;
    }
}
