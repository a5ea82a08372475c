/*
 * Builds a notification settings screen from an XML resource and links three of its preferences to
 * background services. Choosing categories sends the chosen ids to the subscription service and
 * logs them as an analytics event. Turning on offer notifications opens the category picker.
 * Switching filters starts the filter service with the new state, and turning them on also opens
 * the filter screen. Each listener returns true, so the new value is always stored.
 */
package br.com.velvilor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.activities.NotificationFilterActivity;
import br.com.velvilor.app.services.FilterIntentService;
import br.com.velvilor.app.services.SubscribeIntentService;
import br.com.velvilor.app.views.CustomMultiSelectListPreference;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class NotificationPreferencesFragment extends PreferenceFragment {

    CustomMultiSelectListPreference mCategories;
    SwitchPreference mOfferNotifications;
    SwitchPreference mFilter;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must exist before onCreateView looks them up by key.
        addPreferencesFromResource(R.xml.notifications);
        prefs = getActivity().getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {

        // Listeners are attached on each view creation, replacing any set earlier on the same
        // preference objects.
        mCategories = (CustomMultiSelectListPreference) getPreferenceManager().findPreference("notification_offer_categories");
        mCategories.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // The new value is read as a set of chosen entry values; entry "0" is dropped, so
                // {"0", "3", "7"} sends "3" and "7", in the set's iteration order.
                HashSet<String> values = (HashSet<String>) o;
                Iterator i = values.iterator();

                ArrayList<String> subscriptions = new ArrayList<String>();
                while(i.hasNext()) {

                    Object obj = i.next();

                    if(!obj.equals("0")) {
                        subscriptions.add(obj.toString());
                    }
                }

                Intent intent = new Intent(getActivity(), SubscribeIntentService.class);
                intent.putStringArrayListExtra("subscriptions", subscriptions);

                getActivity().startService(intent);

                // The event label is the list's text form, e.g. "[3, 7]".
                VelvilorApplication.tracker().send(new HitBuilders.EventBuilder("notification_categories", subscriptions.toString()).build());

                return true;
            }
        });

        mOfferNotifications = (SwitchPreference) getPreferenceManager().findPreference("notification_offers");
        mOfferNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Turning the switch off only stores the value; no service is told.
                if ((boolean) newValue) {
                    mCategories.show();
                }

                return true;
            }
        });

        mFilter = (SwitchPreference) getPreferenceManager().findPreference("notification_filters");
        mFilter.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Intent intent = new Intent(getActivity(), FilterIntentService.class);

                // Turning filters on both opens the filter screen and starts the service with
                // true; turning them off only starts the service with false.
                if((boolean) newValue) {
                    Intent filterIntent = new Intent(getActivity(), NotificationFilterActivity.class);

                    startActivity(filterIntent);

                    intent.putExtra("filter", true);
                } else {
                    intent.putExtra("filter", false);
                }

                getActivity().startService(intent);

                return true;
            }
        });

        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }
}
