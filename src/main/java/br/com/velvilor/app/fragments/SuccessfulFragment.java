/*
 * Confirmation screen that shows the title passed under the TITLE argument and, when its button is
 * pressed, posts SuccessfulResponseEvent("confirmation") on the bus. It does not navigate away
 * itself.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.SuccessfulResponseEvent;
import br.com.velvilor.app.utils.EventBusUtil;

public class SuccessfulFragment extends Fragment {
    public static final String TITLE = "title";
    TextView mTitle;
    Button mConfirmationButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_successful_signup, container, false);
        Bundle extras = getArguments();

        mTitle = (TextView) view.findViewById(R.id.success_title);
        // Falls back to an empty title when the key is absent; getArguments() must be non-null, so
        // the fragment has to be created with an arguments bundle.
        mTitle.setText(extras.getString(TITLE, ""));

        mConfirmationButton = (Button) view.findViewById(R.id.successful_confirmation_button);
        mConfirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new SuccessfulResponseEvent("confirmation"));
            }
        });

        return view;
    }
}
