package br.com.velvilor.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.enums.NotificationGroupEnum;
import br.com.velvilor.app.models.pushs.NotificationDTO;
import br.com.velvilor.app.repository.NotificationRepository;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;

/** With the channels registered at the start, a wishlist push for Juliana becomes a system notification. */
@RunWith(AppTestRunner.class)
public class CustomGcmListenerServiceTest {

    /** The notifications' read marks are changed here: start from the seeded ones. */
    @Before
    public void freshServer() {
        // Stopping and then starting on the same port brings back the seeded state, so n4 starts
        // unread whatever an earlier test did.
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
    }

    /** Juliana's wishlist notification of offer 7004 (n4 in the seed), as the stand-in lists it now. */
    private static NotificationDTO wishlistNotification() {
        // Asks the server each time it is called, so polling this method sees the current read
        // mark.
        List<NotificationDTO> notifications = Idle.answer(listener -> NotificationRepository.getInstance().fetchNotifications("WISHLIST", listener));
        assertEquals("n4", notifications.get(0).getId());
        return notifications.get(0);
    }

    @Test
    public void wishlistPushIsShownGroupedAndItsReadActionMarksItRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Building the splash screen runs the app's start-up, where the wishlist channel is
        // expected to be created before any push arrives.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");

        // FCM hands the service the message built from the push's data.
        Bundle push = new Bundle();
        push.putString("from", "/topics/global");
        push.putString("channel_id", "wishlist_ofertas");
        push.putString("title", "Oferta da sua lista");
        push.putString("message", "Console PlayStation 5 Slim por R$ 3.299");
        push.putString("redirect", "https://www.deals.example/ofertas/ver/7004");
        push.putString("id", "wl-7004");
        push.putString("image", System.getProperty("velvilor.api.url") + "static/img/offers/7004.png");
        push.putString("type_push", "push_wishlist");
        push.putString("push_id", "p-77");
        push.putString("unique_id", "u-77");
        push.putString("source", "wishlist");
        // onMessageReceived is called directly with a RemoteMessage built from the Bundle, which
        // is how FCM would deliver the push's data.
        Robolectric.setupService(CustomGcmListenerService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = shadowOf(manager);
        assertEquals("the message and its group summary", 2, shadow.size());
        // The notification is looked up by String.hashCode of the push's id field, the id under
        // which it is expected to be posted.
        Notification message = shadow.getNotification("wl-7004".hashCode());
        assertEquals("wishlist_ofertas", message.getChannelId());
        assertNotNull("the channel was made at the start", manager.getNotificationChannel("wishlist_ofertas"));
        String group = message.getGroup();
        assertEquals(NotificationGroupEnum.WISH_LIST.getGroupId(), group);
        assertTrue(message.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Oferta da sua lista"));
        assertNotNull("the image was fetched", message.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(shadow.getAllNotifications().stream()
                .anyMatch(n -> group.equals(n.getGroup()) && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));

        // A tap opens Main with the push's extras.
        Intent tap = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://www.deals.example/ofertas/ver/7004", tap.getStringExtra("redirect"));
        assertEquals("p-77", tap.getStringExtra("push_id"));
        assertEquals("push_wishlist", tap.getStringExtra("type_push"));

        // Received and confirmed were reported for Juliana.
        List<Map<String, String>> events = ServerState.get("pushEvents");
        // Counts only events with user_id 1003; the expected two are the received and confirmed
        // reports.
        Idle.until(() -> events.stream().filter(e -> "1003".equals(e.get("user_id"))).count() == 2);

        // "Read" dismisses the notification and marks the offer's notification read.
        assertTrue(!wishlistNotification().isRead());
        // Exactly two actions are expected, and the one at index 1 is the read action fired next.
        assertEquals(2, message.actions.length);
        // Sending the PendingIntent is expected to dismiss the notification and mark n4 read on
        // the server.
        message.actions[1].actionIntent.send();
        // Both effects are polled for, because they finish only after looper and network work.
        Idle.until(() -> shadow.getNotification("wl-7004".hashCode()) == null);
        Idle.until(() -> wishlistNotification().isRead());
    }
}
