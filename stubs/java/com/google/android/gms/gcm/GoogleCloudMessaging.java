// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), a retired push
// service: only the scope constant the app passes to InstanceID.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
