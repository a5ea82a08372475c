/*
 * Feedback form with a text field, a spinner of five reasons and a send button that is enabled
 * only while the text is not blank. A click builds an HTML-tagged report from the text plus the
 * app version, device, Android SDK level and notification status, and posts it through
 * FeedbackApiInterface with the chosen reason. A successful response shows ThankYouDialogFragment.
 * That dialog's OK button posts FeedbackEvent(true) on the event bus, and gotFeedback then
 * finishes the host activity. The fragment is registered on the bus in onCreateView and onStart
 * and unregistered in onStop.
 */
package br.com.velvilor.app.ui.contact;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.FeedbackEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FeedbackApiInterface;
import br.com.velvilor.app.models.MainResponse;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendFeedbackFragment extends Fragment {

    private Button send;
    private Spinner category;
    private EditText text;
    private FragmentActivity fragmentActivity;
    private Context applicationContext;
    /**
     * The Retrofit proxy is created when the fragment object is constructed, from
     * CustomRestAdapter's shared Retrofit instance.
     */
    private final FeedbackApiInterface feedbackApiInterface = CustomRestAdapter.getRetrofit().create(FeedbackApiInterface.class);
    /**
     * Filled in onCreateView, in the order the spinner lists the reasons.
     */
    private final ArrayList<String> categoriesName = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private ThankYouDialogFragment dialogFragment;

    /**
     * Receives the event posted by ThankYouDialogFragment's OK button; events with isSuccess false
     * leave the activity open.
     */
    @Subscribe
    public void gotFeedback(FeedbackEvent event) {
        if (event.isSuccess())
            getFragmentActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.fragment_send_feedback, container, false);
        EventBusUtil.getInstance().register(this);

        // The activity and its application context are cached here; the getters below return null
        // if no activity was attached at this point.
        if (getActivity() != null) {
            fragmentActivity = getActivity();
            applicationContext = fragmentActivity.getApplicationContext();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        text = view.findViewById(R.id.suggestion_dialog_text);
        send = view.findViewById(R.id.suggestion_dialog_send);
        category = view.findViewById(R.id.sp_category);
        // The button stays off until the watcher sees non-blank text; for example "   " trims to
        // "" and keeps it disabled.
        send.setEnabled(false);

        categoriesName.add(getString(R.string.feedback_reason_one));
        categoriesName.add(getString(R.string.feedback_reason_two));
        categoriesName.add(getString(R.string.feedback_reason_three));
        categoriesName.add(getString(R.string.feedback_reason_four));
        categoriesName.add(getString(R.string.feedback_reason_five));

        ArrayAdapter<String> arrayAdapterColor =
                new ArrayAdapter<>(getFragmentActivity(), android.R.layout.simple_spinner_dropdown_item, categoriesName);
        category.setAdapter(arrayAdapterColor);

        // Each time the form is opened, the boolean "dontAsk" is stored as true in
        // SecurityPreferences.
        SecurityPreferences.getInstance(getFragmentActivity()).saveBoolean("dontAsk", true);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String texto = s.toString().trim();
                send.setEnabled(!texto.equals(""));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        send.setOnClickListener((View v) ->
        {

            // The report is built step by step, for example "<b>[Android]</b>\nHello" followed by
            // "\n\n<b>Versão do app:</b> 42" and the device, SDK and notification lines.
            String text_feedback = "<b>[Android]</b>\n" + text.getText().toString();

            PackageManager manager = getActivity().getPackageManager();
            try {
                // If the package lookup fails, the version line is left out and the stack trace is
                // printed.
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 1);
                text_feedback = text_feedback + "\n\n<b>Versão do app:</b> " + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            text_feedback = text_feedback + "\n<b>Dispositivo:</b> " + Build.MANUFACTURER + " " + Build.MODEL;
            text_feedback = text_feedback + "\n<b>Versão do Android:</b> " + Build.VERSION.SDK_INT;
            text_feedback = text_feedback + "\n<b>Notificações habilitadas:</b> " + NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
            // The reason is sent as the spinner's display text, not as its position.
            feedbackApiInterface.postFeedback(text_feedback, category.getSelectedItem().toString())
                    .enqueue(new Callback<MainResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<MainResponse> call, @NonNull Response<MainResponse> response) {
                            // Retrofit calls onResponse for any HTTP status, so error statuses
                            // are handled like transport failures.
                            if (!response.isSuccessful()) {
                                send.setEnabled(true);
                                error();
                                return;
                            }
                            mFirebaseAnalytics.logEvent("send_feedback", new Bundle());
                            // The dialog's strings come from the cached application context, not
                            // the activity.
                            dialogFragment = ThankYouDialogFragment.getInstance(getApplicationContext().getString(R.string.feedback_into_feedback_title),
                                    getApplicationContext().getString(R.string.feedback_into_feedback_message));
                            // commitAllowingStateLoss lets the dialog be added even when the
                            // response arrives after the activity has saved its state.
                            getFragmentActivity().getSupportFragmentManager().beginTransaction()
                                    .add(dialogFragment, "FeedbackDialog").commitAllowingStateLoss();
                        }

                        @Override
                        public void onFailure(Call<MainResponse> call, @NonNull Throwable t) {
                            // Transport failures turn the button back on.
                            send.setEnabled(true);
                            error();
                        }
                    });
            // The button is turned off right after the request is queued, so the same report
            // cannot be sent again while it is pending. Only the failure paths turn it back on.
            send.setEnabled(false);

        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are delivered only between onStart and onStop.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    public Context getApplicationContext() {
        return this.applicationContext;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Shows a short toast with the connection-failure text, using the cached application context.
     */
    private void error() {

        Toast.makeText(getApplicationContext(),
                getApplicationContext().getString(R.string.connection_failure_title),
                Toast.LENGTH_SHORT)
                .show();

    }

    public static SendFeedbackFragment newInstance() {
        return new SendFeedbackFragment();
    }

}
