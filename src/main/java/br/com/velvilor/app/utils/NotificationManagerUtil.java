package br.com.velvilor.app.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * System notification state of the app.
 */
public final class NotificationManagerUtil {

    private NotificationManagerUtil() {
    }

    /**
     * False when the user blocked the app's notifications in the system settings.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
