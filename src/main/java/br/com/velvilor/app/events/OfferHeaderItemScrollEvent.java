package br.com.velvilor.app.events;

/**
 * Reports the measured height of the offer detail header.
 */
public class OfferHeaderItemScrollEvent {
    private final int measuredHeight;

    public OfferHeaderItemScrollEvent(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
