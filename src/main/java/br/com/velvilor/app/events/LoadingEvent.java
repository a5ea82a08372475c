package br.com.velvilor.app.events;

/**
 * Reports a loading state: "start" or "finish".
 */
public class LoadingEvent {
    private final String state;

    public LoadingEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
