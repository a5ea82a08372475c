/*
 * Defines every Android notification channel the app registers. Each has a channel id, title and
 * description string resources, and the integer key of its NotificationGroupEnum group.
 * InitializeNotificationChannels iterates getListChannels to create them and resolves each group
 * key through NotificationGroupEnum.getGroupById. getById maps an incoming channel id string back
 * to a constant.
 */
package br.com.velvilor.app.enums;

import br.com.velvilor.app.R;

import java.util.Arrays;
import java.util.List;

public enum NotificationChannelsEnum {

    /**
     * Arguments run channel id, description, then title, so the second resource is the description
     * even though it comes before the title.
     */
    OFFERS("ofertas", R.string.suggestion_offers_description, R.string.suggestion_offers, NotificationGroupEnum.BROADCAST.getKey()),
    EVENTS("eventos", R.string.dates_and_special_events_description, R.string.dates_and_special_events, NotificationGroupEnum.BROADCAST.getKey()),
    WISH_LIST_OFFERS("wishlist_ofertas", R.string.push_offers_description, R.string.push_offers, NotificationGroupEnum.WISH_LIST.getKey()),
    WISH_LIST_COUPONS("wishlist_cupons", R.string.push_coupons_description, R.string.push_coupons, NotificationGroupEnum.WISH_LIST.getKey()),
    OFFER_COMMENTS("offer_comments", R.string.comments_my_offer_description, R.string.comments_my_offer, NotificationGroupEnum.OFFER_COMMENTS.getKey()),
    OFFER_TAGGED("offer_tagged", R.string.marked_comments_description, R.string.marked_comments, NotificationGroupEnum.OFFER_COMMENTS.getKey()),
    /**
     * These channels pass R.string.empty_text as their description; channel setup skips
     * setDescription when that resolves to an empty string.
     */
    OFFER_FOLLOW_COMMENTS("offer_follow_comments", R.string.empty_text, R.string.comments_offer_follow, NotificationGroupEnum.OFFER_COMMENTS.getKey()),
    FORUM_COMMENTS("forum_comments", R.string.empty_text, R.string.comments_my_topic, NotificationGroupEnum.FORUM_COMMENTS.getKey()),
    FORUM_TAGGED("forum_tagged", R.string.empty_text, R.string.marked_a_topic, NotificationGroupEnum.FORUM_COMMENTS.getKey()),
    FORUM_FOLLOW_COMMENTS("forum_follow_comments", R.string.empty_text, R.string.comments_topic_follow, NotificationGroupEnum.FORUM_COMMENTS.getKey()),
    ADMIN_MESSAGE("admin_message", R.string.empty_text, R.string.receive_message_admin, NotificationGroupEnum.OTHERS.getKey());

    /**
     * Android keys each channel on this id, so renaming one registers a new channel instead of
     * updating the existing one.
     */
    private final String channelId;
    private final int title;
    private final int groupKey;
    private final int description;


    NotificationChannelsEnum(String channelId, int description, int title, int groupKey) {
        this.channelId = channelId;
        this.title = title;
        this.groupKey = groupKey;
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDescription() {
        return description;
    }

    public int getGroupKey() {
        return groupKey;
    }

    /**
     * Uses an exact, case-sensitive match, and any unknown or null id falls back to OFFERS; for
     * example "Eventos" yields OFFERS, not EVENTS.
     */
    public static NotificationChannelsEnum getById(String id) {

        for (NotificationChannelsEnum param : NotificationChannelsEnum.values()) {
            if (param.getChannelId().equals(id)) {
                return param;
            }
        }

        return OFFERS;
    }

    /**
     * Returns a fixed-size list in declaration order, built from a new values() array on each
     * call.
     */
    public static List<NotificationChannelsEnum> getListChannels() {
        return Arrays.asList(NotificationChannelsEnum.values());
    }

    public int getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "NotificationChannelsEnum{" +
                "channelId='" + channelId + '\'' +
                ", description=" + title +
                ", groupKey=" + groupKey +
                '}';
    }
}
