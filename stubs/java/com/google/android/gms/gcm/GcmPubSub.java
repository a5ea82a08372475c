// Stand-in for GCM's GcmPubSub (com.google.android.gms:play-services-gcm), a retired push service:
// topic (un)subscriptions are accepted and dropped.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static final GcmPubSub INSTANCE = new GcmPubSub();

    private GcmPubSub() {
    }

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
    }
}
