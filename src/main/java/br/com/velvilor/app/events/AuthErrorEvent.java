package br.com.velvilor.app.events;

import org.apache.commons.lang3.StringUtils;

/**
 * Asks the screen to send the user to login. Carries where the request came from: a source
 * name ("modal", "comment", "like", or empty), whether it came from the wishlist, and whether it
 * came from the navigation drawer.
 */
public class AuthErrorEvent {
    private final String source;
    private final boolean fromWishlist;
    private final boolean fromDrawer;

    public AuthErrorEvent(String source) {
        this(source, false, false);
    }

    public AuthErrorEvent(boolean fromWishlist) {
        this(StringUtils.EMPTY, fromWishlist, false);
    }

    public AuthErrorEvent(boolean fromWishlist, boolean fromDrawer) {
        this(StringUtils.EMPTY, fromWishlist, fromDrawer);
    }

    private AuthErrorEvent(String source, boolean fromWishlist, boolean fromDrawer) {
        this.source = source;
        this.fromWishlist = fromWishlist;
        this.fromDrawer = fromDrawer;
    }

    /** True when a non-empty source name was given. */
    public boolean hasSource() {
        return StringUtils.isNotEmpty(source);
    }

    public boolean isFromWishlist() {
        return fromWishlist;
    }
}
