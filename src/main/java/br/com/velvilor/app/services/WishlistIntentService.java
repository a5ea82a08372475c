/*
 * Sends the keywords queued in the default shared preferences under Constants.FILTER_LIST, a
 * comma-separated string, to the server one at a time with a blocking call. It then writes back
 * only the keywords the server did not accept. The Retrofit interface is created once per service
 * instance from the CustomRestAdapter singleton. Running in onHandleIntent keeps the synchronous
 * network call on the worker thread, off the main thread.
 */
package br.com.velvilor.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.utils.Constants;
import br.com.velvilor.app.utils.WishlistApiInterface;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/******************************************************************************
* Class that sends the pending filter keywords to the server and keeps
* the ones that could not be stored.
******************************************************************************/
public class WishlistIntentService extends IntentService {

    private static final String TAG = "WishlistIS";

    private WishlistApiInterface wishlistApiInterface = CustomRestAdapter.getSingleton()
            .create(WishlistApiInterface.class);

    public WishlistIntentService() {
        super(TAG);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String filterListString = sp.getString(Constants.FILTER_LIST, "");
        // The -1 limit keeps trailing empty pieces, so "a,,b," gives [a, "", b, ""]. The next line
        // removes the empty entries and any null, so an empty or missing list makes no requests.
        LinkedList<String> filterList = new LinkedList<>(Arrays.asList(filterListString.split(",", -1)));
        filterList.removeAll(Arrays.asList("", null));

        // An explicit iterator lets accepted keywords be removed during the loop. A keyword stays
        // in the list unless isSuccess() is true, so rejected ones wait for the next run.
        Iterator<String> i = filterList.iterator();
        while (i.hasNext()) {
            String key = i.next();
            WishlistResponse response = wishlistApiInterface.addKeywordSync(key);
            if (response.isSuccess()) {
                i.remove();
            }
        }

        //Keep the keywords that failed, comma separated
        String newFilterList = "";
        // Rejoins the remaining keywords with commas, so [a, c] becomes "a,c".
        for (String keyword : filterList) {
            if (!newFilterList.equals("")) {
                newFilterList = newFilterList + ",";
            }
            newFilterList = newFilterList + keyword;
        }

        // When every keyword was accepted, the key is removed instead of being stored as an empty
        // string, so a later read falls back to its default.
        if(!newFilterList.equals("")) {
            sp.edit().putString(Constants.FILTER_LIST, newFilterList).apply();
        } else {
            sp.edit().remove(Constants.FILTER_LIST).apply();
        }
    }
}
