/*
 * Handles Firebase push messages and token refreshes. A message is skipped if it is an AppsFlyer
 * uninstall-tracking ping or if InsiderUtil claims it. Otherwise its data map becomes a
 * MessageNotification, which is reported to the server through two repository calls, then shown,
 * and logged to analytics when it is a wishlist push. A new token goes to AppsFlyer, subscribes
 * the device to the "global" topic and is handed to the FCM presenter for upload.
 */
package br.com.velvilor.app.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.velvilor.app.business.MessageReceiveNotification;
import br.com.velvilor.app.contants.Constants;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.insider.PushNotificationUtil;
import br.com.velvilor.app.models.MessageNotification;
import br.com.velvilor.app.repository.NotificationRepository;
import br.com.velvilor.app.ui.main.AppFcmContract;
import br.com.velvilor.app.ui.main.AppFcmPresenter;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CustomGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Messages carrying the uninstall-tracking key end here, so they are never parsed,
        // reported or shown.
        if(message.getData().containsKey(Constants.afUninstallTrackingEvent)) return;

        if(InsiderUtil.isInsiderNotification(getApplicationContext(), message)) return;

        MessageNotification notification = MessageReceiveNotification.fromPushData(false, message.getData());
        UtilServiceLog.log(getClass().getSimpleName(), notification.toString());

        // Missing offer ids and analytics sources become empty strings, so the repository calls
        // below always get non-null text.
        String offerId = notification.getOfferId() == null ? "" : notification.getOfferId();
        String analyticsSource = notification.getAnalyticsSource() == null ? "" : notification.getAnalyticsSource();
        String notificationID = String.valueOf(notification.getNotificationId());

        // Both repository calls get the same user id, hash, offer, source and notification id, and
        // the receipt is logged before it is confirmed.
        NotificationRepository.getInstance().logReceived(CustomRestAdapter.getUserId(), CustomRestAdapter.getUserHash(), offerId, analyticsSource, notificationID);
        NotificationRepository.getInstance().confirmReceived(CustomRestAdapter.getUserId(), CustomRestAdapter.getUserHash(), offerId, analyticsSource, notificationID);

        PushNotificationUtil.create(this).showNotification(notification);

        // A failure while logging the wishlist event is caught and written to the debug log, so it
        // never escapes onMessageReceived after the notification is already shown.
        if(notification.isWishlist()){
            try{
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("push__wishlist_received", null);
            }catch (Exception e){
                Log.d("Erro log event",  e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // A new presenter is built for each token refresh and is used only inside this method.
        AppFcmContract.MvpPresenter fcmPresenter = new AppFcmPresenter(this);
        // AppsFlyer gets the new token before any server upload is attempted.
        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), token);
        FirebaseMessaging.getInstance().subscribeToTopic("global");

        if (CustomRestAdapter.getInstance().isLoggedIn()) {
            // only send the token when the stored login fields are filled
            SharedPreferences sharedPreferences = getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE);
            String ui = sharedPreferences.getString("ui=", "");
            String uh = sharedPreferences.getString("uh=", "");

            if (!ui.equals("") && !uh.equals("")) {
                fcmPresenter.updateFcmToken(token);
            }
        } else {
            // When the user is not logged in, the token is sent without checking the stored login
            // fields.
            fcmPresenter.updateFcmToken(token);
        }
    }
}
