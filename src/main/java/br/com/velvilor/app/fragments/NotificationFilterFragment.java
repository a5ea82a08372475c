/*
 * Lets the user edit a list of text filters, kept in default shared preferences under filterList
 * as one comma-separated string. onCreateView parses the string into the adapter, and the add
 * button appends typed entries. saveFilters writes the adapter's contents back on every onPause
 * and again on onDestroy, which also sends the result to analytics.
 */
package br.com.velvilor.app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.notification.FilterListAdapter;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Arrays;
import java.util.LinkedList;

public class NotificationFilterFragment extends Fragment {

    ListView filterList;
    EditText filterField;
    Button filterAddButton;

    FilterListAdapter mAdapter;

    SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String filters = prefs.getString("filterList", "");
        // Split with limit -1 keeps trailing empty pieces, so a stored "a,b," gives a, b and an
        // empty string, and an empty store gives a single empty string; removeAll then drops every
        // empty entry.
        LinkedList<String> filterArray = new LinkedList<>(Arrays.asList(filters.split(",", -1)));
        filterArray.removeAll(Arrays.asList("", null));

        mAdapter = new FilterListAdapter(getActivity(), filterArray);

        View view = inflater.inflate(R.layout.fragment_notification_filter, container, false);

        filterList = (ListView) view.findViewById(R.id.filter_list);
        filterList.setAdapter(mAdapter);

        filterField = (EditText) view.findViewById(R.id.filter_field);
        filterAddButton = (Button) view.findViewById(R.id.filter_add);
        filterAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored, but non-blank text is added untrimmed.
                if (!filterField.getText().toString().trim().equals("")) {
                    mAdapter.addFilter(filterField.getText().toString());
                    filterField.setText("");
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        saveFilters();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Saves the filters, as on pause, and logs the event to analytics
        String filters = saveFilters();
        // The joined filter string is sent as the event action under the notification_filters
        // category.
        VelvilorApplication.tracker().send(
                new HitBuilders.EventBuilder("notification_filters", filters).build());

        super.onDestroy();
    }

    private String saveFilters() {
        // Gets filters from the adapter and saves them to the shared prefs
        String filters = "";
        // Every entry is followed by a comma, e.g. a and b become "a,b,", which the split in
        // onCreateView reads back.
        for(int i = 0; i < mAdapter.getCount(); i++) {
            filters += mAdapter.getItem(i)+",";
        }
        prefs.edit().putString("filterList", filters).apply();
        return filters;
    }


}
