// Stand-in for Instance ID (com.google.android.gms:play-services-iid, not served), a retired
// push-token service: deleting tokens and the ID is accepted and dropped.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
    }

    public void deleteInstanceID() throws IOException {
    }
}
