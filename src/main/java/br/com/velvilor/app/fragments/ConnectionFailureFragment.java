/*
 * Shows a connection-failure screen. Tapping the try-again text posts
 * "reloadConnectionClickedEvent" on the shared event bus. The fragment does no reloading itself;
 * that is left to whatever subscribes to the event.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.utils.EventBusUtil;

public class ConnectionFailureFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connection_failure, container, false);
        TextView tryAgain = (TextView) rootView.findViewById(R.id.connection_failure_try_again);

        // There is no guard against repeated taps, so each tap posts a new event and a subscriber
        // may receive several in a row.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusUtil.getInstance().post(new Event("reloadConnectionClickedEvent"));
            }
        });

        return rootView;
    }
}
