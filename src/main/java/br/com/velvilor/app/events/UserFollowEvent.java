package br.com.velvilor.app.events;

/**
 * Asks to follow or unfollow a user: the user id and whether the user is followed already
 * (false when not given).
 */
public class UserFollowEvent {
    private final String userId;
    private final boolean followed;

    public UserFollowEvent(String userId) {
        this(userId, false);
    }

    public UserFollowEvent(String userId, boolean followed) {
        this.userId = userId;
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Same as {@link #isFollowed()}. */
    public boolean isFollowing() {
        return followed;
    }
}
