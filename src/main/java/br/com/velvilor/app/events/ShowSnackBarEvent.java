package br.com.velvilor.app.events;

/**
 * Asks to show a snackbar. Carries its message, which on the wishlist onboarding is the term that
 * was added (so it can be undone); it may be null.
 */
public class ShowSnackBarEvent {
    private final String message;

    public ShowSnackBarEvent() {
        this(null);
    }

    public ShowSnackBarEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Same as {@link #getMessage()}. */
    public String getTerm() {
        return message;
    }
}
