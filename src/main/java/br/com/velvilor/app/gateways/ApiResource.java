package br.com.velvilor.app.gateways;

import br.com.velvilor.app.listeners.OnFinishedListener;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call and reports it to an OnFinishedListener: onSuccess with a 2xx body,
 * onStart for a 2xx answer without a body, onError(null, code, error body) for an HTTP error and
 * onError(throwable, 0, message) when no answer came.
 */
public final class ApiResource {

    private ApiResource() {
    }

    /**
     * Asynchronous; the listener is called on the main thread.
     */
    public static <T> void enqueue(Call<T> call, OnFinishedListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                deliver(response, listener);
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                listener.onError(throwable, 0, throwable.getMessage());
            }
        });
    }

    /**
     * Synchronous: runs the call on the calling thread and calls the listener there.
     */
    public static <T> void execute(Call<T> call, OnFinishedListener<T> listener) {
        Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            listener.onError(e, 0, e.getMessage());
            return;
        }
        deliver(response, listener);
    }

    /**
     * The same as enqueue: each answer reaches the listener once, on the main thread (its caller,
     * the profile's likes tab, runs it from a worker thread too).
     */
    public static <T> void request(Call<T> call, OnFinishedListener<T> listener) {
        enqueue(call, listener);
    }

    private static <T> void deliver(Response<T> response, OnFinishedListener<T> listener) {
        if (!response.isSuccessful()) {
            listener.onError(null, response.code(), errorMessage(response));
        } else if (response.body() == null) {
            listener.onStart();
        } else {
            listener.onSuccess(response.body());
        }
    }

    /**
     * The error body's text, or the HTTP reason phrase when there is none.
     */
    private static String errorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                return response.errorBody().string();
            }
        } catch (IOException e) {
            // falls back to the reason phrase
        }
        return response.message();
    }
}
