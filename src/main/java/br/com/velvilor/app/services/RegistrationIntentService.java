package br.com.velvilor.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.velvilor.app.ui.main.AppFcmPresenter;
import br.com.velvilor.app.utils.Constants;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/******************************************************************************
* Class to handle the registration of the application for push messages: it
* gets the current token and hands it to the token upload (AppFcmPresenter).
******************************************************************************/
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            //Synchronize to ensure consistency between threads running
            synchronized (TAG) {
                String token = Tasks.await(FirebaseMessaging.getInstance().getToken());

                sp.edit().putString(Constants.GCM_TOKEN, token).apply();
                //Stored and queued for the server; the worker sends it when online
                new AppFcmPresenter(this).updateFcmToken(token);
                sp.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, true).apply();
            }
        } catch (Exception e) {
            //Fail to get the token
            Log.i(TAG, "Failed to complete token refresh", e);
            sp.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }
}
