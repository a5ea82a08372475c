/*
 * Lets the user edit a list of notification filter terms kept in the default SharedPreferences as
 * a single comma-joined string under "filterList". onCreateView splits that string into the
 * adapter, and the add button appends non-blank input. saveFilters joins the adapter's items back
 * into the stored string. prefs and mAdapter are assigned only in onCreateView, so saving depends
 * on that method having run.
 */
package br.com.velvilor.app.ui.offer.fromNotifications;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.notification.FilterListAdapter;

import java.util.Arrays;
import java.util.LinkedList;

public class NotificationFilterFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String oldFilters = prefs.getString("filterList", "");

        // A limit of -1 keeps trailing empty pieces, so "a,b," becomes [a, b, ""]. The next line
        // then drops the empty and null entries, leaving [a, b].
        LinkedList<String> filterItems = new LinkedList<>(Arrays.asList(oldFilters.split(",", -1)));
        filterItems.removeAll(Arrays.asList("", null));
        mAdapter = new FilterListAdapter(getActivity(), filterItems);

        View view = inflater.inflate(R.layout.fragment_notification_filter, container, false);

        ListView listView = (ListView) view.findViewById(R.id.filter_list);
        listView.setAdapter(mAdapter);

        filterField = ((EditText) view.findViewById(R.id.filter_field));

        Button addButton = ((Button) view.findViewById(R.id.filter_add));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored, but non-blank text is added
                // untrimmed.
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
        // Saved when the fragment pauses and when it is destroyed. A filter containing a comma is
        // reloaded as two filters.
        saveFilters();
        super.onDestroy();
    }

    private void saveFilters() {
        String allFilters = "";
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Every item gets a trailing comma, so [a, b] is stored as "a,b,".
            allFilters += mAdapter.getItem(i) + ",";
        }
        // apply() writes the value in the background without blocking the UI thread.
        prefs.edit().putString("filterList", allFilters).apply();
    }

    private FilterListAdapter mAdapter;
    private SharedPreferences prefs;
    private EditText filterField;
}
