/*
 * Per-leg durations in milliseconds for the looping view animations: LayoutAnimation uses
 * DELAY_TIME_MILLIS for each 1000 ms move, and GoStoreAnimation uses DELAY_BUTTON_GO_STORE for
 * each 800 ms move.
 */
package br.com.velvilor.interaction;

public enum DelayLoopAnimEnum {
    DELAY_TIME_MILLIS(1000L),
    DELAY_BUTTON_GO_STORE(800L);

    private final long delayTimeMillis;

    private DelayLoopAnimEnum(long delayTimeMillis) {
        this.delayTimeMillis = delayTimeMillis;
    }

    public long getDelayTimeMillis() {
        return delayTimeMillis;
    }

    @Override
    public String toString() {
        return "DelayLoopAnimEnum{" +
                "delayTimeMillis=" + delayTimeMillis +
                '}';
    }
}
