// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core): the consent
// switches are kept, but there is no Facebook service here to send anything to.
package com.facebook;

public final class FacebookSdk {

    private static volatile boolean autoLogAppEventsEnabled;
    private static volatile boolean advertiserIDCollectionEnabled;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }
}
