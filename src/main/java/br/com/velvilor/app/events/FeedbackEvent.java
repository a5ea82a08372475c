package br.com.velvilor.app.events;

/**
 * Reports whether sending the user feedback succeeded.
 */
public class FeedbackEvent {
    private final boolean success;

    public FeedbackEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
