/*
 * Feedback dialog in which the user types a suggestion and sends it through postFeedback. The
 * "don't ask" button and a successful send both store dontAsk=true in the default
 * SharedPreferences, while close only dismisses the dialog. Send is enabled only while the text
 * holds a non-whitespace character. It is disabled while a request is in flight and re-enabled
 * when any reply arrives. A successful send dismisses this dialog and opens
 * ThankYouDialogFragment.
 */
package br.com.velvilor.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.utils.FeedbackApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionDialogFragment extends DialogFragment {

    TextView close;
    EditText text;
    Button dontAsk;
    Button send;
    ProgressBar pb;

    /**
     * Built at field initialisation from the shared CustomRestAdapter and reused for every send
     * from this dialog.
     */
    FeedbackApiInterface feedbackApiInterface = CustomRestAdapter.getSingleton().create(FeedbackApiInterface.class);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_suggestion, null);

        close = (TextView) view.findViewById(R.id.suggestion_dialog_close);
        text = (EditText) view.findViewById(R.id.suggestion_dialog_text);
        dontAsk = (Button) view.findViewById(R.id.suggestion_dialog_dont_ask);
        send = (Button) view.findViewById(R.id.suggestion_dialog_send);
        pb = (ProgressBar) view.findViewById(R.id.suggestion_progress_bar);

        dontAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // apply() writes the flag in the background, so dismissing straight after does not
                // wait on the disk.
                prefs.edit().putBoolean("dontAsk", true).apply();
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Starts disabled because the text field is empty when the dialog opens; the watcher below
        // turns it on.
        send.setEnabled(false);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String suggestion = text.getText().toString();

                // Trimming keeps whitespace-only input such as "   " from enabling send.
                if (suggestion.trim().equals("")) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackApiInterface.postFeedback(text.getText().toString(), new Callback<CommentResponse>() {

                    @Override
                    public void success(CommentResponse commentResponse, Response response) {
                        pb.setVisibility(View.GONE);
                        // When isSuccess() is false the dialog stays open with its text, and send
                        // is re-enabled below without any message.
                        if (commentResponse.isSuccess()) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                            prefs.edit().putBoolean("dontAsk", true).apply();
                            dismiss();

                            ThankYouDialogFragment thankYouDialogFragment = new ThankYouDialogFragment();
                            // Shown through the activity's fragment manager because this dialog
                            // has just been dismissed.
                            thankYouDialogFragment.show(getActivity().getSupportFragmentManager(), "ThankYouDialog");
                        }
                        send.setEnabled(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pb.setVisibility(View.GONE);
                        send.setEnabled(true);
                        Toast.makeText(getContext(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();

                    }
                });
                // Runs right after the request is queued: the progress bar appears and send is
                // disabled, so a second tap can't submit the same text before a reply arrives.
                pb.setVisibility(View.VISIBLE);
                send.setEnabled(false);
            }
        });

        builder.setView(view);

        return builder.create();
    }


}
