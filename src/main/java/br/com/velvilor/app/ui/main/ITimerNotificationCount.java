package br.com.velvilor.app.ui.main;

/**
 * Callbacks of TimerNotificationCount, run on the main thread.
 */
public interface ITimerNotificationCount {
    /**
     * The waiting time is over: fetch the count now.
     */
    void started();

    /**
     * A pending tick was dropped because the timer was started again.
     */
    void stopped();
}
