package br.com.velvilor.app.events;

/**
 * Reports the scroll state of an offer list: whether it is at the top and whether it scrolls down.
 */
public class ScrolledOfferListEvent {
    private final boolean atTop;
    private final boolean scrollingDown;

    public ScrolledOfferListEvent(boolean atTop, boolean scrollingDown) {
        this.atTop = atTop;
        this.scrollingDown = scrollingDown;
    }

    public boolean isAtTop() {
        return atTop;
    }

    /** Same as {@link #isAtTop()}: at the top the go-to-top button is hidden. */
    public boolean hideGoToTop() {
        return atTop;
    }

    /** Same as {@link #isAtTop()}. */
    public boolean isGoToTopHidden() {
        return atTop;
    }

    public boolean isScrollingDown() {
        return scrollingDown;
    }
}
