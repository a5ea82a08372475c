package br.com.velvilor.app.ui.gamification;

/**
 * What earned the points shown in the gamification dialog. The id travels in the dialog
 * arguments under "br.com.GamificationType".
 */
public enum GamificationTypeEnum {

    LIKE(1),
    FORUM(2),
    COUPONS(3);

    private final int id;

    GamificationTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
