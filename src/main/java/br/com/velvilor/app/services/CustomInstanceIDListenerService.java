package br.com.velvilor.app.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/******************************************************************************
* Class that handles the GCM Token refresh by starting the registration
* service.
******************************************************************************/
public class CustomInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "CustomInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        //Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
