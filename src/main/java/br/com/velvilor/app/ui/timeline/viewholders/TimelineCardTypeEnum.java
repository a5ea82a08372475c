/*
 * Maps each timeline card kind to a numeric id and a string description. Both lookups fall back to
 * OFFER, so an unknown id or description is treated as an offer card.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import org.apache.commons.lang3.StringUtils;

public enum TimelineCardTypeEnum {

    /**
     * Ids are not consecutive and do not follow declaration order: no entry has 3, and
     * ACTION_BANNER (30) is declared before AD_BANNER (15).
     */
    OFFER(1, "OFFER"),
    TAG_LIST(2, "tag_list"),
    SELECTION(4, "SELECTION"),
    SIMPLE_BANNER(5, "simple_banner"),
    ALERT_BANNER(6, "banner_alert"),
    SIMPLE_CAROUSEL(7, "simple_carroussel"),
    STORY(8, "storie"),
    SMALL_CARD(9, "small_card_list"),
    FILTERED_BY_DEEPLINK(10, "filter_deeplink"),
    TIMELINE_MARKER(11, "timeline_marker"),
    LOADING(12, "LOADING"),
    GRID(13, "GRID"),
    LIST(14, "LIST"),
    ACTION_BANNER(30, "action_banner"),
    AD_BANNER(15, "ad_banner"),
    BANNER_OFFERS(16,"offers"),
    BANNER_BLOG(17, "blog"),
    BANNER_FORUM(18, "forum"),
    VIEW_END_PAGE_HIGH_OFFERS(19, ""),
    HEADER_FILTER(20, "");

    private final int id;
    private final String description;

    TimelineCardTypeEnum(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Scans every constant for an equal id; an unknown id such as 3 returns OFFER.
     */
    public static TimelineCardTypeEnum getById(int id) {
        for (TimelineCardTypeEnum e : values()) {
            if (e.getId() == id) return e;
        }
        return OFFER;
    }

    /**
     * The comparison is exact and case-sensitive: "tag_list" gives TAG_LIST, while "TAG_LIST"
     * gives OFFER. Null or empty input returns OFFER up front, so the two entries whose
     * description is "" are never returned here.
     */
    public static TimelineCardTypeEnum getByType(String description) {
        if (StringUtils.isEmpty(description)) return OFFER;
        for (TimelineCardTypeEnum e : values()) {
            if (e.getDescription().equals(description)) return e;
        }
        return OFFER;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "TimelineCardTypeEnum{" +
                "id=" + id +
                ", desctiption='" + description + '\'' +
                '}';
    }
}
