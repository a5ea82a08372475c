package br.com.velvilor.app.events;

import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;

/**
 * Asks to show the gamification modal: the badge id (points) and the gamification type.
 */
public class GamificationModalEvent {
    private final String badgeId;
    private final GamificationTypeEnum type;

    public GamificationModalEvent(String badgeId, GamificationTypeEnum type) {
        this.badgeId = badgeId;
        this.type = type;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public GamificationTypeEnum getType() {
        return type;
    }
}
