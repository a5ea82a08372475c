package br.com.velvilor.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.velvilor.app.R;
import br.com.velvilor.app.utils.Constants;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/******************************************************************************
* Class to handle the unregistration of the application with GCM. 
******************************************************************************/
public class UnregistrationIntentService extends IntentService{

    private static final String TAG = "UnregisterIS";

    public UnregistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            //Synchronize to ensure consistency between threads running
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);

                // Unregister ID from Google
                instanceID.deleteToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                //Reset ID instance
                instanceID.deleteInstanceID();

                //Not sent to our server, set to false
                sp.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, false).apply();
                //Remove token
                sp.edit().putString(Constants.GCM_TOKEN, null).apply();

            }
        } catch (Exception e) {
            //Fail to refresh the token
            Log.i(TAG, "Failed to complete token refresh", e);
            //Mark the token as sent
            sp.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, true).apply();
        }

    }
}
