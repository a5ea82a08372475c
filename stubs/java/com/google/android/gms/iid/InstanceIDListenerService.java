// Stand-in for Instance ID's InstanceIDListenerService (play-services-iid, not served): a plain
// Android Service whose onTokenRefresh subclasses override; nothing refreshes tokens here.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public InstanceIDListenerService() {
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
