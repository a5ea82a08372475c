/*
 * Shows the first instruction page and turns a tap on its skip text into a generic Event with
 * category "skipInstructionEvent" on the shared event bus.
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

public class ViewPagerPageFragment1 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_page1, container, false);

        TextView skip = (TextView) view.findViewById(R.id.meet_skip);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page does not navigate itself; whichever subscriber handles this category
                // decides what skipping does.
                EventBusUtil.getInstance().post(new Event("skipInstructionEvent"));
            }
        });


        return view;
    }
}
