/*
 * Registers the app's notification channel groups and channels with Android from the two
 * notification enums. Groups are created first. Then one channel is built per
 * NotificationChannelsEnum constant and linked to its group through the constant's group key. All
 * channels are submitted in one batch, each with the same caller-supplied importance, lights and
 * vibration.
 */
package br.com.velvilor.app.enums;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class InitializeNotificationChannels {

    /**
     * Needs API 26 because NotificationChannel and channel groups exist only from Android O, so
     * callers must check the SDK level first.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(@NonNull Context context,
                                                  int importance) {
        // Get a reference to NotificationManager to create the channels
        final NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);

        // Create Notification Channel Groups
        notificationManager.createNotificationChannelGroups(createChannelGroups(context));

        final List<NotificationChannelsEnum> notificationChannelList =
                NotificationChannelsEnum.getListChannels();

        final List<NotificationChannel> notificationChannelList1 =
                new ArrayList<>();

        for (NotificationChannelsEnum i : notificationChannelList) {

            // Turns the channel's integer group key into the group's string id; an unmatched key
            // would put the channel in the BROADCAST group.
            final String channelGroupId =
                    NotificationGroupEnum.getGroupById(i.getGroupKey()).getGroupId();

            final NotificationChannel channel =
                    new NotificationChannel(i.getChannelId(), context.getString(i.getTitle()),
                            importance);

            String description = context.getString(i.getDescription());

            // Sets a description only when the resource resolves to non-empty text, which matters
            // for channels whose description is R.string.empty_text.
            if (!TextUtils.isEmpty(description)) {

                channel.setDescription(description);
            }
            channel.setGroup(channelGroupId);

            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            // Android reads this as wait 100 ms, vibrate 200 ms, then pause 300 ms.
            channel.setVibrationPattern(new long[]{100, 200, 300});

            notificationChannelList1.add(channel);
        }

        notificationManager.createNotificationChannels(notificationChannelList1);
    }


    /**
     * Builds one NotificationChannelGroup per NotificationGroupEnum constant from its group id and
     * resolved name string.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private static List<NotificationChannelGroup> createChannelGroups(Context context) {

        final List<NotificationGroupEnum> groups = NotificationGroupEnum.getListNotificationGroups();
        final List<NotificationChannelGroup> channelGroups = new ArrayList<>();

        for (NotificationGroupEnum i : groups) {

            channelGroups.add(new NotificationChannelGroup(i.getGroupId(), context.getString(i.getName())));
        }

        return channelGroups;
    }

}
