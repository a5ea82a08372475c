/*
 * Holds the two mail preference actions as their action strings.
 */
package br.com.velvilor.app.enums;

public enum MailPreferencesActionEnum {

    SUBSCRIBE("subscribe"),
    UNSUBSCRIBE("unsubscribe");

    private final String action;

    MailPreferencesActionEnum(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Shares its name with the instance getAction but is static: true maps to SUBSCRIBE and false
     * to UNSUBSCRIBE.
     */
    public static MailPreferencesActionEnum getAction(boolean subscribe) {
        return subscribe ? SUBSCRIBE : UNSUBSCRIBE;
    }

    @Override
    public String toString() {
        return "MailPreferencesActionEnum{" +
                "action='" + action + '\'' +
                '}';
    }
}
