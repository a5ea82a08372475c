package br.com.velvilor.app.events;

/**
 * Asks to open the profile of a user.
 */
public class UserProfileEvent {
    private final String userId;

    public UserProfileEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
