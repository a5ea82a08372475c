package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.gateways.interfaces.NotificationApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.pushs.NotificationDTO;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The notification center's tabs (their lists and read marks) and the reports of pushes received.
 */
public class NotificationRepository {

    /**
     * The tabbed notification endpoints: the lists of one tab type, paged after the last id shown,
     * and the read marks, which answer with the notification's new status.
     */
    interface NotificationTabsApi {

        @GET("/v2/notifications?v=6")
        Call<List<NotificationDTO>> getNotifications(@Query("type") String tabType, @Query("after") String lastId);

        @POST("/v2/notifications/markall")
        Call<NotificationDTO> markAllAsRead(@Query("type") String tabType);

        @POST("/v2/notifications/{id}/read")
        Call<NotificationDTO> markAsRead(@Path("id") String notificationId);
    }

    private static final NotificationRepository INSTANCE = new NotificationRepository();

    public NotificationRepository() {
    }

    public static NotificationRepository getInstance() {
        return INSTANCE;
    }

    private NotificationTabsApi tabsApi() {
        return CustomRestAdapter.getRetrofit().create(NotificationTabsApi.class);
    }

    public void fetchNotifications(String tabType, OnFinishedListener<List<NotificationDTO>> listener) {
        ApiResource.enqueue(tabsApi().getNotifications(tabType, null), listener);
    }

    /**
     * The tab's notifications after the one with id lastId.
     */
    public void paginateNotifications(String lastId, String tabType, OnFinishedListener<List<NotificationDTO>> listener) {
        ApiResource.enqueue(tabsApi().getNotifications(tabType, lastId), listener);
    }

    public void markAllAsRead(String tabType, OnFinishedListener<NotificationDTO> listener) {
        ApiResource.enqueue(tabsApi().markAllAsRead(tabType), listener);
    }

    public void markAsRead(String notificationId, OnFinishedListener<NotificationDTO> listener) {
        ApiResource.enqueue(tabsApi().markAsRead(notificationId), listener);
    }

    /**
     * Reports that a push arrived.
     */
    public void logReceived(String userId, String userHash, String offerId, String source, String notificationId) {
        sendPushEvent("received", userId, userHash, offerId, source, notificationId);
    }

    /**
     * Confirms that the push will be shown.
     */
    public void confirmReceived(String userId, String userHash, String offerId, String source, String notificationId) {
        sendPushEvent("confirmed", userId, userHash, offerId, source, notificationId);
    }

    /**
     * Fire and forget; the outcome is only logged. The user type is "logged" for an account,
     * "authenticated" for a visitor with a token and "none" otherwise.
     */
    private void sendPushEvent(String event, String userId, String userHash, String offerId, String source, String notificationId) {
        String userType;
        if (StringUtils.isNotEmpty(userHash)) {
            userType = "logged";
        } else {
            userType = HawkUtil.getToken().isEmpty() ? "none" : "authenticated";
        }
        String uuid = HawkUtil.get("auth_uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            HawkUtil.put("auth_uuid", uuid);
        }
        CustomRestAdapter.getRetrofit().create(NotificationApiInterface.class)
                .sendPushReceivedData(userType, userId, uuid, event, notificationId, offerId, source)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        UtilServiceLog.log(NotificationRepository.class.getSimpleName(), "push " + event + ": " + response.code());
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable throwable) {
                        UtilServiceLog.logError(NotificationRepository.class.getSimpleName(), throwable, "push " + event);
                    }
                });
    }
}
