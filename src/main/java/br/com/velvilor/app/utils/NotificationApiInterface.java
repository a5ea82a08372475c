/*
 * Retrofit 1 declarations that fetch the notification count and a numbered page of notifications,
 * each delivered as a NotificationResponse through a callback.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.NotificationResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface NotificationApiInterface {
    //GET
    @GET("/API/notifications/count")
    void getNotificationCount(Callback<NotificationResponse> callback);

    @GET("/API/notifications/get/page/{page}")
    void getNotificationPage(@Path("page") int page,
                             Callback<NotificationResponse> callback);
}
