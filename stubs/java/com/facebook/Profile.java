// Stand-in for the Facebook SDK's Profile (facebook-core): the logged-in Facebook user's profile.
// Nothing logs in to Facebook here, so there is no current profile.
package com.facebook;

public class Profile {

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    /** Null: no Facebook user is logged in. */
    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }
}
