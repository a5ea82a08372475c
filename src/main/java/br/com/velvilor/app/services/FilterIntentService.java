/*
 * Subscribes or unsubscribes this device's GCM token to the single "/topics/filter" topic,
 * depending on a boolean extra in the starting Intent. The token is read from the default shared
 * preferences under Constants.GCM_TOKEN, so it must be stored there before this service runs.
 * Intents are handled one at a time on the IntentService worker thread.
 */
package br.com.velvilor.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import br.com.velvilor.app.utils.Constants;

import com.google.android.gms.gcm.GcmPubSub;

import java.io.IOException;

/******************************************************************************
 * Class to handle the filter reception configuration.
 ******************************************************************************/
public class FilterIntentService extends IntentService {

    /**
     * Key of the boolean extra; an Intent without it reads as false and so unsubscribes.
     */
    public static final String FILTER = "filter";

    public FilterIntentService() {
        super("FilterIntentService");
    }

    public FilterIntentService(String name) {
        super(name);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        boolean filter = intent.getBooleanExtra(FILTER, false);

        //Get the SubscriptionsPreferences
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SUBSCRIPTIONS_PREFERENCES,
                MODE_PRIVATE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //Subscribe Filters to Google Cloud Pub Sub
        GcmPubSub gcmPubSub = GcmPubSub.getInstance(this);
        final String token = sp.getString(Constants.GCM_TOKEN, "");

        // A GCM or network IOException is printed and the request is dropped. Nothing is retried
        // or written to preferences, whichever branch ran.
        try {
            if (filter) { //Subscribe to the filter topic
                gcmPubSub.subscribe(token, "/topics/filter", null);
            } else {      //Unsubscribe from filters if not enabled
                gcmPubSub.unsubscribe(token, "/topics/filter");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
