/*
 * Defines the notification channel groups. Each has an integer key referenced by
 * NotificationChannelsEnum, a string group id passed to Android and a name string resource.
 */
package br.com.velvilor.app.enums;

import br.com.velvilor.app.R;

import java.util.Arrays;
import java.util.List;

public enum NotificationGroupEnum {
    BROADCAST(1, "a_broadcasts", R.string.general_push),
    WISH_LIST(2, "b_wish_list", R.string.push_wish_list),
    OFFER_COMMENTS(3, "c_offer_comments", R.string.push_comments),
    FORUM_COMMENTS(4, "d_forum_comments", R.string.push_forum_topics),
    OTHERS(5, "z_others", R.string.push_others);

    private final String groupId;
    private final int description;
    private final int key;

    NotificationGroupEnum(int key, String groupId, int description) {
        this.groupId = groupId;
        this.description = description;
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * Returns the description resource id, which createChannelGroups uses as the group's visible
     * name.
     */
    public int getName() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Keys 1 to 5 match a group; any other key, such as 0 or 9, falls back to BROADCAST.
     */
    public static NotificationGroupEnum getGroupById(int key) {

        for (NotificationGroupEnum i : NotificationGroupEnum.values()) {
            if (i.getKey() == key) {
                return i;
            }
        }

        return BROADCAST;
    }

    public static List<NotificationGroupEnum> getListNotificationGroups() {
        return Arrays.asList(NotificationGroupEnum.values());
    }


}
