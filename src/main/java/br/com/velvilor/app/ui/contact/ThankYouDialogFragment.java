/*
 * Dialog that shows a title and message taken from its arguments, with an OK button that dismisses
 * it and posts FeedbackEvent(true) on the event bus, the signal SendFeedbackFragment uses to
 * finish its activity.
 */
package br.com.velvilor.app.ui.contact;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.FeedbackEvent;
import br.com.velvilor.app.utils.EventBusUtil;

public class ThankYouDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    Button ok;

    /**
     * The strings go into the arguments bundle, so they are still available when the framework
     * recreates the dialog.
     */
    public static ThankYouDialogFragment getInstance(String title, String message) {
        ThankYouDialogFragment fragment = new ThankYouDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        EventBusUtil.getInstance().post(new FeedbackEvent(true));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String message = "";
        String title = "";
        // Without arguments, both texts stay empty strings. A key missing from the bundle gives
        // null, and the layout's own text is then kept.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE);
            message = getArguments().getString(MESSAGE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = inflater.inflate(R.layout.dialog_thank_you, null);

        ok = (Button) view.findViewById(R.id.thank_you_dialog_confirmation);

        if (title != null) {
            TextView titleTv = (TextView) view.findViewById(R.id.thank_you_dialog_title);
            titleTv.setText(title);
        }

        if (message != null) {
            TextView mess = (TextView) view.findViewById(R.id.thank_you_dialog_subtitle);
            mess.setText(message);
        }

        ok.setOnClickListener(this);

        builder.setView(view);


        return builder.create();
    }
}
