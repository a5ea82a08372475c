package br.com.velvilor.app.events;

/**
 * Asks to start (or not) the animation rules of the timeline.
 */
public class StartAnimRulesManagerEvent {
    private final boolean start;

    public StartAnimRulesManagerEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
