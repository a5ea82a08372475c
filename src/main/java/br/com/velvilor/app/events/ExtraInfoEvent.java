package br.com.velvilor.app.events;

/**
 * Reports the outcome of an onboarding extra-info step as an action string.
 */
public class ExtraInfoEvent {
    private final String action;

    public ExtraInfoEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
