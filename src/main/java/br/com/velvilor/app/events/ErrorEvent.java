package br.com.velvilor.app.events;

/**
 * Posted when a timeline failed to load; the flag tells whether the error view is to be shown.
 */
public class ErrorEvent {
    private final boolean showError;

    public ErrorEvent(boolean showError) {
        this.showError = showError;
    }

    public boolean isShowError() {
        return showError;
    }
}
