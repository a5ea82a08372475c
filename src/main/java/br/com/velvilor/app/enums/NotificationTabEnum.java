/*
 * Ties each notification tab to its position and a type string, with lookups in both directions.
 */
package br.com.velvilor.app.enums;

public enum NotificationTabEnum {

    /**
     * The type strings differ from the constant names: COMMENTS carries "WISHLIST" and ALERTS
     * carries "NOTIFICATION", so isWishlist is true for COMMENTS.
     */
    COMMENTS(0, "WISHLIST"),
    ALERTS(1, "NOTIFICATION"),
    MESSAGES(2, "MESSAGE");

    private final String type;
    private final int position;

    NotificationTabEnum(int position, String type) {
        this.type = type;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public boolean isMessage() {
        return this.getType().equals(MESSAGES.getType());
    }

    public boolean isNotification() {
        return this.getType().equals(ALERTS.getType());
    }

    public boolean isWishlist() {
        return this.getType().equals(COMMENTS.getType());
    }

    /**
     * Positions 0 to 2 match a tab; any other position falls back to COMMENTS.
     */
    public static NotificationTabEnum getByPosition(int position) {

        for (NotificationTabEnum param : NotificationTabEnum.values()) {
            if (param.getPosition() == position) {
                return param;
            }
        }

        return COMMENTS;
    }

    /**
     * Ignores case, so "notification" yields ALERTS; unknown or null types fall back to MESSAGES,
     * a different default from getByPosition.
     */
    public static NotificationTabEnum getByType(String type) {

        for (NotificationTabEnum param : NotificationTabEnum.values()) {
            if (param.getType().equalsIgnoreCase(type)) {
                return param;
            }
        }

        return MESSAGES;
    }

    @Override
    public String toString() {
        return "NotificationTabsType{" +
                "type='" + type + '\'' +
                '}';
    }
}
