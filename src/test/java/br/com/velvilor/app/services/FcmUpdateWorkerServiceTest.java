/*
 * Checks that a new push token handed to the messaging service is stored and queued as unique
 * work, and that the worker sends it only once a reachable server accepts the session. runWork
 * builds the worker through the application's own worker factory and drives startWork on a private
 * single-thread executor, so each call is one attempt of the same queued work id. The test runs it
 * four times in order: with the server stopped, after a restart with no session, after logging in
 * again, and once more after success. The result and the stored sent flag are checked between
 * runs.
 */
package br.com.velvilor.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;

/** A refreshed push token goes to the server through the queued worker, once, retried while offline. */
@RunWith(AppTestRunner.class)
public class FcmUpdateWorkerServiceTest {

    /** Runs the queued work once, as WorkManager does: a worker from the app's configured factory, then startWork. */
    private static ListenableWorker.Result runWork(Application app, UUID id) throws Exception {
        // This one executor serves as both the background executor and the task executor. It is
        // shut down after the result completes, so threads do not pile up across the four runs.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Casting to Configuration.Provider requires the test application to supply its own
        // WorkManager configuration. Its worker factory then builds the worker, falling back to
        // reflection only if the factory returns null.
        Configuration configuration = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // The parameters give no input data, no tags, run attempt 0 and generation 0. The two
        // trailing nulls leave progress and foreground updates unset.
        WorkerParameters parameters = new WorkerParameters(id, Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, executor, new WorkManagerTaskExecutor(executor),
                configuration.getWorkerFactory(), null, null);
        ListenableWorker worker = configuration.getWorkerFactory()
                .createWorkerWithDefaultFallback(app, FcmUpdateWorkerService.class.getName(), parameters);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        // The future is polled until it is done, so get() below returns without blocking the test
        // thread.
        Idle.until(result::isDone);
        executor.shutdown();
        return result.get();
    }

    @Test
    public void refreshedTokenIsSentOnceAndRetriedWhileOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreen.loginRafael();
        // Delivering a new token through the service stores it under the token key and enqueues
        // the unique work that is checked next.
        Robolectric.setupService(CustomGcmListenerService.class).onNewToken("fcm-refreshed-1");
        assertEquals("fcm-refreshed-1", HawkUtil.get("br.com.FCM_TOKEN"));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("br.com.FCM_UPDATE_WORK").get();
        // Exactly one entry exists, because the unique-work name keeps a single request queued for
        // the token.
        assertEquals(1, work.size());
        UUID id = work.get(0).getId();

        // No answer: the work is to run again, the token still unsent.
        AppTestRunner.stopServer();
        try {
            // With the server down the worker returns retry. The finally block restarts the server
            // even if this assertion fails, so later steps and tests still have a server.
            assertEquals(ListenableWorker.Result.retry(), runWork(app, id));
        } finally {
            AppTestRunner.restartServer();
        }
        // An error answer (the restarted stand-in knows no session yet): to run again, still unsent.
        assertEquals(ListenableWorker.Result.retry(), runWork(app, id));
        // The sent flag is still false after both failed runs.
        assertFalse(SecurityPreferences.getInstance(app).getBoolean("br.com.UPDATE_TOKEN"));

        MainScreen.loginRafael(); // the restarted stand-in has new sessions
        // The same work id now succeeds. The server records the registration under the token with
        // user 1002 and platform android, and the sent flag turns true.
        assertEquals(ListenableWorker.Result.success(), runWork(app, id));
        Map<String, Map<String, String>> registrations = ServerState.get("pushRegistrations");
        assertEquals("1002", registrations.get("fcm-refreshed-1").get("user_id"));
        assertEquals("android", registrations.get("fcm-refreshed-1").get("platform"));
        assertTrue(SecurityPreferences.getInstance(app).getBoolean("br.com.UPDATE_TOKEN"));

        // Sent once: a later run asks nothing.
        registrations.clear();
        // The server's registrations are cleared first so that any new request would show up. The
        // fourth run still succeeds, and the map stays empty.
        assertEquals(ListenableWorker.Result.success(), runWork(app, id));
        assertTrue(registrations.isEmpty());
    }
}
