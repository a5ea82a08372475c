package br.com.velvilor.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.utils.Constants;

import com.google.android.gms.gcm.GcmPubSub;

import java.io.IOException;
import java.util.List;

/******************************************************************************
* Class to handle the category subscriptions.
******************************************************************************/
public class SubscribeIntentService extends IntentService {

    public static final String SUBSCRIPTIONS = "subscriptions";

    public SubscribeIntentService() {
        super("SubscribeIntentService");
    }

    public SubscribeIntentService(String name) {
        super(name);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        List<String> subscriptions = intent.getStringArrayListExtra(SUBSCRIPTIONS);

        //Supported category ids
        int key = 0;
        String[] keyArray = getResources().getStringArray(R.array.category_id);

        //Get the SubscriptionsPreferences
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SUBSCRIPTIONS_PREFERENCES,
                MODE_PRIVATE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //Subscribe categories to Google Cloud Pub Sub
        GcmPubSub gcmPubSub = GcmPubSub.getInstance(this);
        final String token = sp.getString(Constants.GCM_TOKEN, "");

        //Check each category supported if it's selected or not
        for (int i = 0; i < keyArray.length; i++) {
            try {
                key = i;
                String id = "cat_" + keyArray[key];
                //Selected
                if (subscriptions.contains(id)) {
                    //Was not selected before
                    if (!sharedPreferences.getBoolean(id, false)) {
                        //Store topic to GCM
                        gcmPubSub.subscribe(token, "/topics/" + id, null);
                        //Store in SharedPreferences with a value
                        sp.edit().putString(id, id).apply();
                        //Store in sharedPreferences for subscriptions as selected
                        sharedPreferences.edit().putBoolean(id, true).apply();
                    }
                    //Not selected
                } else {
                    //Was selected before, unsubscribe
                    if (sharedPreferences.getBoolean(id, false)) {
                        //Unsubscribe from topic
                        gcmPubSub.unsubscribe(token, "/topics/" + id);
                        //Update SharedPreferences, set as 0
                        sp.edit().putString(id, "0").apply();
                        //Store in sharedPreferences for subscriptions as not selected
                        sharedPreferences.edit().putBoolean(id, false).apply();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
