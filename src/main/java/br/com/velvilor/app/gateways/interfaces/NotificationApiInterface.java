/*
 * Retrofit endpoints for the notification list, the notification count, read-state changes and a
 * push-receipt report.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.MainResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationApiInterface {

    /**
     * The v=6 query is fixed in the URL and Retrofit appends page after it. The body is parsed as
     * an untyped Object.
     */
    @GET("/v2/notifications?v=6")
    Call<Object> getNotificationPage(@Query("page") int page);

    @GET("/v2/notifications/count")
    Call<CountResponse> getNotificationCount();

    /**
     * Read and unread are separate bodiless POSTs by notification id, and the read/offer route
     * marks by offer id instead.
     */
    @POST("/v2/notifications/{id}/read")
    Call<MainResponse> markNotificationAsRead(@Path("id") final String id);

    @POST("/v2/notifications/{id}/unread")
    Call<MainResponse> markNotificationAsUnread(@Path("id") final String id);

    @POST("/v2/notifications/{offerId}/read/offer")
    Call<MainResponse> markNotificationAsReadOfferId(@Path("offerId") final String offerId);

    @POST("/v2/notifications/markall")
    Call<MainResponse> markAllNotifications();

    /**
     * This route sits under /api/v2 rather than /v2 and forces a text/html Content-Type header on
     * a GET. Any null argument is omitted from the query string.
     */
    @Headers("Content-Type: text/html")
    @GET("/api/v2/push_proxy")
    Call<DefaultResponse> sendPushReceivedData(@Query("user_type") String user_type,
                                               @Query("user_id") String user_id,
                                               @Query("auth_uuid") String auth_uuid,
                                               @Query("type_event") String type_event,
                                               @Query("push_id") final String pushId,
                                               @Query("unique_id") String unique_id,
                                               @Query("type_push") String type_push);


}
