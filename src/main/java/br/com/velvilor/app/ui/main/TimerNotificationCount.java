package br.com.velvilor.app.ui.main;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot poll timer for the notification count: start() waits INTERVAL_MS and then calls
 * started(). The caller starts it again after each result, which makes the polling loop.
 */
public class TimerNotificationCount {

    static final long INTERVAL_MS = 60_000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::onTick;
    private ITimerNotificationCount mListener;
    private boolean mPending = false;

    public void setListener(ITimerNotificationCount listener) {
        mListener = listener;
    }

    /**
     * Restarting while a tick is pending drops that tick and reports stopped() first.
     */
    public void start() {
        if (mPending) {
            mHandler.removeCallbacks(mTick);
            mPending = false;
            if (mListener != null) mListener.stopped();
        }
        mPending = true;
        mHandler.postDelayed(mTick, INTERVAL_MS);
    }

    private void onTick() {
        mPending = false;
        if (mListener != null) mListener.started();
    }
}
