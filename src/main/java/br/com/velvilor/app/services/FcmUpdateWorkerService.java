/*
 * A WorkManager worker that uploads the stored FCM token. startWork reads the flag and token and
 * builds the Retrofit call. It then wraps enqueueUpdate in a future via CallbackToFutureAdapter,
 * and the Retrofit callback later completes that future. updateCall must exist before
 * enqueueUpdate runs, because that method enqueues it and onStopped may cancel it.
 */
package br.com.velvilor.app.services;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.repository.FcmRepository;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SecurityPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the stored FCM token to the server; the "br.com.UPDATE_TOKEN" flag records a successful
 * reply so later runs skip the request.
 */
public class FcmUpdateWorkerService extends ListenableWorker {

    private final Context context;
    /**
     * Empty until startWork reads the stored token; an empty token ends the work as success
     * without any request.
     */
    private String fcmToken = "";
    /**
     * Built in startWork, then shared with enqueueUpdate, which sends it, and with onStopped,
     * which cancels it.
     */
    private Call<DefaultResponse> updateCall;
    final SecurityPreferences securityPreferences;

    public FcmUpdateWorkerService(@NonNull Context appContext,
                                  @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
        securityPreferences = new SecurityPreferences(context);
    }

    /**
     * The returned callback is only the debug label that CallbackToFutureAdapter attaches to the
     * future; the work result always comes through the completer.
     */
    private Object enqueueUpdate(final boolean isFCMUpdated,
                     final CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        final Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call,
                                   @NonNull Response<DefaultResponse> response) {
                // Retrofit calls onResponse for any HTTP status, so only a successful reply sets
                // the flag and ends the work as success; other replies let the work run again.
                if (!response.isSuccessful()) {
                    completer.set(Result.retry());
                    return;
                }
                securityPreferences.putBoolean("br.com.UPDATE_TOKEN", true);
                completer.set(Result.success());
            }

            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call,
                                  @NonNull Throwable t) {
                // Network and conversion failures end in retry, so WorkManager schedules the work
                // again.
                completer.set(Result.retry());
            }
        };
        // With no token, or with the flag already set, the work succeeds at once and the built
        // call is never sent.
        if (TextUtils.isEmpty(fcmToken) || isFCMUpdated) {
            completer.set(Result.success());
        } else {
            updateCall.enqueue(callback);
        }
        return callback;
    }

    @Override
    public void onStopped() {
        // isExecuted is true once the call has been enqueued, so a call that was never sent is not
        // cancelled.
        if (updateCall != null && updateCall.isExecuted())
            updateCall.cancel();

        super.onStopped();
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        boolean isUpdated = securityPreferences.getBoolean("br.com.UPDATE_TOKEN");
        fcmToken = HawkUtil.get("br.com.FCM_TOKEN", "");
        // The call is created even when enqueueUpdate will skip it, so onStopped always has an
        // object to check.
        updateCall = FcmRepository.getInstance().updateToken(fcmToken);
        return CallbackToFutureAdapter.getFuture(completer -> enqueueUpdate(isUpdated, completer));
    }
}
