// Stand-in for Google Analytics v4's Tracker (play-services-analytics): hits are accepted and
// dropped, as there is no analytics server here.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
