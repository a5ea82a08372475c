/*
 * Keeps one shared token plus an active flag; matchesToken succeeds only while the flag is set and
 * the given token equals the stored one.
 */
package br.com.velvilor.app.business;

public class BadgeTopOffer {

    private static BadgeTopOffer instance;
    private String token;
    private boolean active = false;

    private BadgeTopOffer(String token) {
        this.token = token;
    }

    public static BadgeTopOffer getInstance(final String token) {
        // Only the first call's token is kept; later calls return that same instance and ignore
        // their argument.
        if(instance == null) {
            instance = new BadgeTopOffer(token);
        }

        return instance;
    }

    public boolean matchesToken(final String token) {
        return active && this.token.equals(token);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
