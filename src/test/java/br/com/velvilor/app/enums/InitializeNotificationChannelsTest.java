/*
 * Registers the app's notification channels on the Robolectric application and checks the
 * NotificationManager against the enums that list them. It expects one channel per
 * NotificationChannelsEnum entry and one group per NotificationGroupEnum entry. It also expects
 * the wishlist channel's title, group and description to come from resources.
 */
package br.com.velvilor.app.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;

/** Every channel is registered in its group, with its title and, where one exists, its description. */
@RunWith(AppTestRunner.class)
public class InitializeNotificationChannelsTest {

    @Test
    public void createsEveryChannelInItsGroup() {
        Context context = RuntimeEnvironment.getApplication();
        InitializeNotificationChannels.createNotificationChannels(context, NotificationManager.IMPORTANCE_HIGH);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The counts match only if no listed channel or group is dropped or registered twice.
        assertEquals(NotificationChannelsEnum.getListChannels().size(), manager.getNotificationChannels().size());
        assertEquals(NotificationGroupEnum.getListNotificationGroups().size(), manager.getNotificationChannelGroups().size());

        // Looked up by its channel id; the same id is used for wishlist pushes in
        // CustomGcmListenerServiceTest.
        NotificationChannel wishlist = manager.getNotificationChannel("wishlist_ofertas");
        assertEquals(context.getString(R.string.push_offers), wishlist.getName().toString());
        assertEquals(NotificationGroupEnum.WISH_LIST.getGroupId(), wishlist.getGroup());
        assertEquals(context.getString(R.string.push_offers_description), wishlist.getDescription());
        // an empty description resource leaves the channel without one
        assertNull(manager.getNotificationChannel("admin_message").getDescription());
    }
}
