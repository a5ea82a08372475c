package br.com.velvilor.app.gateways.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executors background work runs on: disk access, network calls and the main thread. All
 * instances share the same threads.
 */
public class AppExecutors {

    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();
    private static final Executor NETWORK_IO = Executors.newFixedThreadPool(3);

    private final Executor mMainThread;

    public AppExecutors() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mMainThread = mainHandler::post;
    }

    public Executor diskIO() {
        return DISK_IO;
    }

    public Executor networkIO() {
        return NETWORK_IO;
    }

    public Executor mainThread() {
        return mMainThread;
    }
}
