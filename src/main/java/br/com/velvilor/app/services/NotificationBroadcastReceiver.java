/*
 * Handles the mark-read action from a shown notification. It first removes the notification whose
 * id is in the MARK_READ extra, then asks the server to mark the offer read without waiting for
 * the reply.
 */
package br.com.velvilor.app.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.NotificationApiInterface;
import br.com.velvilor.app.models.MainResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    /**
     * The API proxy is created from the shared Retrofit instance each time a receiver object is
     * constructed.
     */
    NotificationApiInterface api = CustomRestAdapter.getRetrofit().create(NotificationApiInterface.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent, extras bundle or context ends the method before anything is cancelled
        // or sent.
        if (intent == null || intent.getExtras() == null || context == null) {
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras.containsKey("br.com.velvilor.MARK_READ")) {

            //remove the notification
            NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the extra is not an int, notification id 0 is cancelled.
            notManager.cancel(intent.getIntExtra("br.com.velvilor.MARK_READ", 0));

            String offerId = intent.getStringExtra("br.com.velvilor.OFFER_ID");
            //mark as read on server
            Call<MainResponse> call = api.markNotificationAsReadOfferId(offerId);

            // The request is asynchronous and starts after the notification is already removed, so
            // removal never depends on the server reply.
            call.enqueue(new Callback<MainResponse>() {
                @Override
                public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                    MainResponse body = response.body();
                }

                @Override
                public void onFailure(Call<MainResponse> call, Throwable t) {

                }
            });
        }

    }
}
