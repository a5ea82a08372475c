/*
 * Turns a MessageNotification into a posted Android notification. showNotification builds four
 * PendingIntents, keyed by the message's notification id: open the main screen, open the
 * notifications list, open wishlist preferences, and mark as read. It then resolves the group from
 * the channel id. Where SDKVersionCheckerUtil reports group support, it also posts an inbox-style
 * group summary; otherwise it posts one ungrouped notification. Posting is skipped when the
 * platform requires the runtime notification permission and it is not granted.
 */
package br.com.velvilor.app.insider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.NotificationChannelsEnum;
import br.com.velvilor.app.enums.NotificationGroupEnum;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.models.MessageNotification;
import br.com.velvilor.app.services.NotificationBroadcastReceiver;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Description: Util class to build intent PendingIntents
 */
public class PushNotificationUtil {

    /**
     * Used by every create method and by showNotification for PendingIntents, string lookups and
     * NotificationManagerCompat; the build*Intent methods take their own context instead.
     */
    private final Context context;

    public PushNotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Copies routing and tracking fields into extras for MainActivity. String fields are copied
     * only when non-null and non-empty, and id fields only when non-null, so an absent value
     * leaves no extra rather than an empty one; the "notification" extra is set to true on every
     * intent built here.
     */
    public Intent buildMainIntent(Context context, MessageNotification messageNotification) {

        Intent intent = new Intent(context, MainActivity.class);

        if (StringUtils.isNotEmpty(messageNotification.getRedirect())) {
            intent.putExtra("redirect", messageNotification.getRedirect());
        }
        if (StringUtils.isNotEmpty(messageNotification.getSubitem())) {
            intent.putExtra("subitem", messageNotification.getSubitem());
        }
        if (StringUtils.isNotEmpty(messageNotification.getCampaign())) {
            intent.putExtra("campaign", messageNotification.getCampaign());
        }

        if (StringUtils.isNotEmpty(messageNotification.getSource())) {
            intent.putExtra("source", messageNotification.getSource());
        }
        if (StringUtils.isNotEmpty(messageNotification.getMedium())) {
            intent.putExtra("medium", messageNotification.getMedium());
        }
        if (StringUtils.isNotEmpty(messageNotification.getContent())) {
            intent.putExtra("content", messageNotification.getContent());
        }
        if (StringUtils.isNotEmpty(messageNotification.getPageTitle())) {
            intent.putExtra("pagetitle", messageNotification.getPageTitle());
        }

        intent.putExtra("notification", true);

        if (messageNotification.getUniqueId() != null) {
            intent.putExtra("unique_id", messageNotification.getUniqueId());
        }
        if (messageNotification.getPushId() != null) {
            intent.putExtra("push_id", messageNotification.getPushId());
        }
        if (messageNotification.getTypePush() != null) {
            intent.putExtra("type_push", messageNotification.getTypePush());
        }


        // ACTION_MAIN plus the LAUNCHER category keep this intent distinct from the notifications
        // and wishlist intents. Those share MainActivity and the same request code; if the intents
        // matched, PendingIntent would treat them as one and FLAG_UPDATE_CURRENT would overwrite
        // their extras.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, clearing activities above it,
        // and delivers these extras through onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * Opens MainActivity with redirect "notifications" and the campaign, which is put even when
     * null. The second setAction replaces ACTION_MAIN, so the action ends up as "notifications"
     * while the LAUNCHER category stays.
     */
    public Intent buildNotificationsIntent(Context context, MessageNotification messageNotification) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.putExtra("redirect", "notifications");
        intent.putExtra("campaign", messageNotification.getCampaign());
        intent.setAction("notifications");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * The request code is the notification id, so each message id gets its own PendingIntent;
     * reposting an id already in use reuses the matching PendingIntent and FLAG_UPDATE_CURRENT
     * swaps in the new extras. FLAG_IMMUTABLE is added only when SDKVersionCheckerUtil says it is
     * needed.
     */
    public PendingIntent createMainPendingIntent(MessageNotification messageNotification) {
        Intent intent = buildMainIntent(context, messageNotification);

        return PendingIntent.getActivity(context,
                messageNotification.getNotificationId(), intent,
                SDKVersionCheckerUtil.needsImmutableFlag() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast to NotificationBroadcastReceiver carrying the notification id under the MARK_READ
     * key plus the offer id; it becomes the "read" button on wishlist messages.
     */
    public PendingIntent createMarkReadPendingIntent(MessageNotification messageNotification) {

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("br.com.velvilor.MARK_READ", messageNotification.getNotificationId());
        intent.putExtra("br.com.velvilor.OFFER_ID", messageNotification.getOfferId());

        return PendingIntent.getBroadcast(context,
                messageNotification.getNotificationId(), intent,
                SDKVersionCheckerUtil.needsImmutableFlag() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Follows the same request code and flag rules as createMainPendingIntent; it becomes the
     * summary's tap target for wishlist messages.
     */
    public PendingIntent createNotificationsPendingIntent(MessageNotification messageNotification) {

        Intent intent = buildNotificationsIntent(context, messageNotification);

        return PendingIntent.getActivity(context,
                messageNotification.getNotificationId(), intent,
                SDKVersionCheckerUtil.needsImmutableFlag() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Redirects MainActivity to the wishlist. Only wishlist messages get the "preferences" action
     * and the single-top flags; otherwise the intent has no action, which still keeps it apart
     * from the main and notifications intents under the same request code.
     */
    public PendingIntent createWishlistPendingIntent(MessageNotification messageNotification) {

        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra("redirect", "wishlist");
        intent.putExtra("campaign", messageNotification.getCampaign());

        if (messageNotification.isWishlist()) {
            intent.setAction("preferences");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return PendingIntent.getActivity(context,
                messageNotification.getNotificationId(), intent,
                SDKVersionCheckerUtil.needsImmutableFlag() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Logs the message and builds every PendingIntent up front. It then resolves the group: the
     * channel id maps to NotificationChannelsEnum, whose group key maps to NotificationGroupEnum,
     * which supplies the group name and a string resource for the description.
     */
    public void showNotification(MessageNotification messageNotification) {

        UtilServiceLog.log(this.getClass().getSimpleName(), messageNotification.toString());

        PendingIntent pendingIntent = createMainPendingIntent(messageNotification);
        PendingIntent pendingIntentNotifications = createNotificationsPendingIntent(messageNotification);
        PendingIntent pendingIntentWishlist = createWishlistPendingIntent(messageNotification);
        PendingIntent pendingIntentMarkRead = createMarkReadPendingIntent(messageNotification);

        // groupId doubles as the summary's notification id, so each new message in a group
        // replaces that group's previous summary.
        int groupId = NotificationChannelsEnum.getById(messageNotification.getChannelId()).getGroupKey();
        String groupName = NotificationGroupEnum.getGroupById(groupId).getGroupId();
        String groupDescription = context.getString(NotificationGroupEnum.getGroupById(groupId).getName());

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        Uri soundBell = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The title is put into the R.string.title_notification format and parsed as legacy-mode
        // HTML, so markup in the resource or in the title shows as styled text.
        Spanned textTitle = HtmlCompat.fromHtml(
                context.getString(R.string.title_notification,
                        messageNotification.getTitle()),
                HtmlCompat.FROM_HTML_MODE_LEGACY);

        if (SDKVersionCheckerUtil.supportsNotificationGroups()) {
            // Grouped path: the child shows the message in BigTextStyle, opens the main intent on
            // tap and, via setGroup, joins the summary posted below under the same group name. Its
            // vibrate pattern holds only a zero delay with no on period.
            NotificationCompat.Builder newMessageNotification = new NotificationCompat.Builder(context, messageNotification.getChannelId())
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentTitle(textTitle)
                    .setContentText(messageNotification.getMessage())
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageNotification.getMessage()))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(soundBell)
                    .setVibrate(new long[]{0})
                    .setGroup(groupName)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Wishlist messages get two buttons: open preferences and mark as read.
            if (messageNotification.isWishlist()) {
                newMessageNotification.addAction(R.drawable.ic_wishlist_w, context.getString(R.string.action_button_preferences), pendingIntentWishlist);
                newMessageNotification.addAction(R.drawable.ic_check_white_24dp, context.getString(R.string.read), pendingIntentMarkRead);
            }

            // An image replaces BigTextStyle with BigPictureStyle unless its type is "small"; in
            // that case the text style stays and the bitmap becomes the large icon.
            if (messageNotification.getImageBitmap() != null) {
                if (!messageNotification.getImageType().equals("small")) {

                    newMessageNotification.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(messageNotification.getImageBitmap()));

                } else {
                    newMessageNotification.setLargeIcon(messageNotification.getImageBitmap());
                }
            }

            // Strips a "Pushs:" marker from the summary text by keeping the part between the first
            // and second colon, trimmed. For example, "Pushs: Offers" gives "Offers" and "Pushs:
            // A: B" gives "A"; descriptions without the marker are used as they are.
            String contentTitle = groupDescription;
            if (groupDescription.contains("Pushs:")) {
                groupDescription = groupDescription.split(":")[1];
                contentTitle = groupDescription.trim();
            }


            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setSummaryText(contentTitle);

            // The summary carries only the summary text, with no title or lines of its own, and is
            // flagged as the group summary so children sharing the group name bundle under it.
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, messageNotification.getChannelId())
                    .setStyle(inboxStyle)
                    .setGroup(groupName)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Only wishlist messages give the summary a tap target, the notifications screen.
            if (messageNotification.isWishlist() && pendingIntentNotifications != null) {
                summaryBuilder.setContentIntent(pendingIntentNotifications);
            }

            // Where a runtime permission is required, both notifications are posted only if the
            // first permission from PermissionHelperUtil is granted; otherwise nothing is shown
            // and no error is raised. The child is posted before the summary.
            if (SDKVersionCheckerUtil.requiresNotificationPermission()) {
                if (ContextCompat.checkSelfPermission(context, PermissionHelperUtil.getInstance().getNotificationPermissions()[0]) == PackageManager.PERMISSION_GRANTED) {
                    notificationManager.notify(messageNotification.getNotificationId(), newMessageNotification.build());
                    notificationManager.notify(groupId, summaryBuilder.build());
                }
            } else {
                notificationManager.notify(messageNotification.getNotificationId(), newMessageNotification.build());
                notificationManager.notify(groupId, summaryBuilder.build());
            }
        } else {
            // Ungrouped path for platforms without group support: the same content, sound and
            // intents, but no group, no badge icon type and no summary.
            NotificationCompat.Builder newMessageNotification = new NotificationCompat.Builder(context, messageNotification.getChannelId())
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setContentTitle(textTitle)
                    .setContentText(messageNotification.getMessage())
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageNotification.getMessage()))
                    .setAutoCancel(true)
                    .setSound(soundBell)
                    .setVibrate(new long[]{0})
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent);


            if (messageNotification.getImageBitmap() != null) {
                if (!messageNotification.getImageType().equals("small")) {

                    newMessageNotification.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(messageNotification.getImageBitmap()));

                } else {
                    newMessageNotification.setLargeIcon(messageNotification.getImageBitmap());
                }
            }

            // The same two wishlist buttons as in the grouped path.
            if (messageNotification.isWishlist()) {
                newMessageNotification.addAction(R.drawable.ic_wishlist_w, context.getString(R.string.action_button_preferences), pendingIntentWishlist);
                newMessageNotification.addAction(R.drawable.ic_check_white_24dp, context.getString(R.string.read), pendingIntentMarkRead);
            }

            // The same permission gate as in the grouped path, applied to the single notification.
            if (SDKVersionCheckerUtil.requiresNotificationPermission()) {
                if (ContextCompat.checkSelfPermission(context, PermissionHelperUtil.getInstance().getNotificationPermissions()[0]) == PackageManager.PERMISSION_GRANTED) {
                    notificationManager.notify(messageNotification.getNotificationId(), newMessageNotification.build());
                }
            } else {
                notificationManager.notify(messageNotification.getNotificationId(), newMessageNotification.build());
            }
        }
    }

    /**
     * Equivalent to calling the constructor; each call returns a new instance.
     */
    public static PushNotificationUtil create(Context context) {
        return new PushNotificationUtil(context);
    }
}
