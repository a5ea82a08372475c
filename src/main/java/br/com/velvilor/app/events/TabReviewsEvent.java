package br.com.velvilor.app.events;

/**
 * The reviews tab of the offer detail was selected (at a position).
 */
public class TabReviewsEvent {
    private final int position;

    public TabReviewsEvent(int position) {
        this.position = position;
    }
}
