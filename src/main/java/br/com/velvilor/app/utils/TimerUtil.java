package br.com.velvilor.app.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Repeats a task on the main thread at a fixed period while started. schedule() only sets the task
 * and period; start() (or restart()) runs it first after one period. The timer stops for good when
 * its owner is destroyed.
 */
public class TimerUtil {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask;
    private long mPeriodMillis;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            if (mRunning) {
                mHandler.postDelayed(this, mPeriodMillis);
            }
        }
    };

    public TimerUtil(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancel();
            }
        });
    }

    public void schedule(Runnable task, int periodMillis) {
        mTask = task;
        mPeriodMillis = periodMillis;
    }

    /**
     * Does nothing while already running, so the current countdown is kept.
     */
    public void start() {
        if (mRunning || mTask == null) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, mPeriodMillis);
    }

    /**
     * Starts a fresh countdown.
     */
    public void restart() {
        cancel();
        start();
    }

    public void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void stop() {
        cancel();
    }

    public boolean isRunning() {
        return mRunning;
    }
}
