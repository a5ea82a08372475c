/*
 * Builds the rating prompt as an AlertDialog from dialog_review, listing the options from
 * review_dialog_options. Any option tap stores "dontAsk" as true in SecurityPreferences, runs that
 * option's action and dismisses. Analytics events are logged when the dialog appears, for each
 * option, for the close button and on every dismissal.
 */
package br.com.velvilor.app.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.contact.FeedbackTabActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ReviewDialogFragment extends DialogFragment {

    /**
     * Created in onCreateDialog and read again in onDismiss, so it is set before the dialog can be
     * dismissed.
     */
    private FirebaseUtil firebaseUtil;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        firebaseUtil = new FirebaseUtil(getActivity());
        firebaseUtil.logEvent(getString(R.string.event_rating__modal_appear));
        // The root is null because the AlertDialog supplies the parent once setView is called.
        View view = inflater.inflate(R.layout.dialog_review, null);
        ListView mListView = view.findViewById(R.id.review_dialog_list);
        TextView button_close = view.findViewById(R.id.review_dialog_close);

        // dismiss() then triggers onDismiss, which logs the same close event again.
        button_close.setOnClickListener(v -> {
            firebaseUtil.logEvent(getString(R.string.event_rating__modal_close));
            ReviewDialogFragment.this.dismiss();
        });

        // The array order must match the switch below: index 0 opens the store listing, 1 opens
        // feedback, and 2 only stops future prompts.
        String[] maps_list = getResources().getStringArray(R.array.review_dialog_options);
        try {
            mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.view_suggestion_list_item, maps_list));
            mListView.setOnItemClickListener((adapterView, view1, i, l) -> {

                // The flag is written before the switch, so every index, including one with no
                // case, marks the prompt as not to be shown again.
                SecurityPreferences sp = SecurityPreferences.getInstance(getActivity());
                sp.putBoolean("dontAsk", true);

                switch (i) {
                    case 0:
                        firebaseUtil.logEvent(getString(R.string.event_rating__like));
                        String packageName = getActivity().getPackageName();
                        // The store listing address is built from this app's own package name, so
                        // it follows whatever build is running.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(intent);
                        sp.putBoolean("dontAsk", true);
                        break;
                    case 1:
                        firebaseUtil.logEvent(getString(R.string.event_rating__suggestion));
                        Intent contact = new Intent(getActivity(), FeedbackTabActivity.class);
                        startActivity(contact);
                        sp.putBoolean("dontAsk", true);
                        break;
                    case 2:
                        firebaseUtil.logEvent(getString(R.string.event_rating__dont_ask_anymore));

                        sp.putBoolean("dontAsk", true);
                        break;
                }
                // Every option closes the dialog, which also runs onDismiss and its close event.
                ReviewDialogFragment.this.dismiss();
            });

        } catch (Exception e) {
            // Errors while wiring the list are sent to Crashlytics, and the dialog is still built
            // and shown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        alertDialogBuilder.setView(view);

        return alertDialogBuilder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every kind of dismissal, whether from the close button, an option tap or the
        // system.
        firebaseUtil.logEvent(getString(R.string.event_rating__modal_close));
        super.onDismiss(dialog);
    }
}
