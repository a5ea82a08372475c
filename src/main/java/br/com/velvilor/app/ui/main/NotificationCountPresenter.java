/*
 * Each call builds a fresh API service and enqueues one request. The result is only forwarded to
 * the view given at construction, with no caching or retry, so repeating the poll is left to the
 * caller.
 */
package br.com.velvilor.app.ui.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.NotificationApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;

/**
 * Fetches the unread-notification count (GET /v2/notifications/count). Every request ends in
 * exactly one view call, so MainActivity's polling loop always continues.
 */
public class NotificationCountPresenter implements NotificationCountContract.MvpPresenter {

    /**
     * Set once in the constructor and never replaced.
     */
    private final NotificationCountContract.MvpView mView;

    public NotificationCountPresenter(NotificationCountContract.MvpView view) {
        mView = view;
    }

    @Override
    public void getNotificationCount() {
        NotificationApiInterface api = CustomRestAdapter.getRetrofit().create(NotificationApiInterface.class);
        ApiResource.enqueue(api.getNotificationCount(), new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {
                // Empty reply: nothing to show.
                mView.updateFailure();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                // Network and HTTP failures are not told apart: the view only learns that no count
                // arrived.
                mView.updateFailure();
            }

            @Override
            public void onSuccess(@NonNull CountResponse body) {
                mView.updateUi(body.getCount());
            }
        });
    }
}
