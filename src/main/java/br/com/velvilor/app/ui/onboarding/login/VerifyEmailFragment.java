/*
 * Shows a confirmation screen after a password-reset request. Its single OK button logs an
 * analytics event and finishes the host activity.
 */
package br.com.velvilor.app.ui.onboarding.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class VerifyEmailFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity activity;

    public VerifyEmailFragment() {
    }

    @SuppressLint("ValidFragment")
    public VerifyEmailFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_verify_email, container, false);

        // The analytics instance is taken from the host activity each time the view is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        Button okButton = view.findViewById(R.id.okButton);
        okButton.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("onboarding__password_request_sent_ok", new Bundle());
            // The host, also after the screen was recreated without the activity constructor.
            getActivity().finish();
        });

        return view;
    }
}
