/*
 * Names the auth test states stored as strings in SecurityPreferences, and converts stored strings
 * back into constants.
 */
package br.com.velvilor.app.ui.authentication;

public enum AuthTokenEnum {
    AUTHORIZATION_STORED("AUTHORIZATION_STORED"),
    NEW_ACCOUNT_CREATED("NEW_ACCOUNT_CREATED"),
    FETCH_UPDATE_TOKEN("FETCH_UPDATE_TOKEN"),
    TABS_TIMELINE_ERROR("TABS_TIMELINE_ERROR"),
    AUTH_EXPIRED("AUTH_EXPIRED"),
    DEFAULT("DEFAULT"),
    /**
     * Its id, "DAYS_WEEK", differs from the constant's name.
     */
    DAYS_WEEK_KEY("DAYS_WEEK");

    public final String id;

    AuthTokenEnum(String id) {
        this.id = id;
    }

    /**
     * Matches ids case-insensitively. For example, "auth_expired" returns AUTH_EXPIRED. A null or
     * unmatched id returns AUTHORIZATION_STORED, because equalsIgnoreCase is false for null.
     */
    public static AuthTokenEnum getInstance(String id) {
        for (AuthTokenEnum tokenEnum : values()) {
            if (tokenEnum.getId().equalsIgnoreCase(id)) return tokenEnum;
        }
        return AUTHORIZATION_STORED;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "AuthTokenEnum{" +
                "id='" + id + '\'' +
                '}';
    }
}
