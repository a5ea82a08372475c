/*
 * Collects an email address for password recovery. On send, the text is checked with
 * OnBoardingManager.isInvalidEmail. An invalid address shows an error on the input layout and
 * stops there. A valid address clears the error, logs an analytics event and posts a
 * ForgotPasswordEvent with the text on the app's event bus for its subscriber to act on. Gaining
 * focus on the field is logged as well.
 */
package br.com.velvilor.app.ui.onboarding.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ForgotPasswordEvent;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InsertEmailFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_insert_email, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        TextInputLayout textInputLayout = root.findViewById(R.id.textInputLayout);
        final TextInputEditText edtInputEmail = root.findViewById(R.id.mailText);
        Button btSendEmail = root.findViewById(R.id.sendButton);

        // Logs only when focus is gained, not when it is lost.
        edtInputEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mFirebaseAnalytics.logEvent("onboarding__password_email_term_focus", new Bundle());
            }
        });

        btSendEmail.setOnClickListener(v -> {
            // Returning here skips both the request event and the bus post, and the error stays
            // shown until a later valid send.
            if (OnBoardingManager.isInvalidEmail(edtInputEmail.getText())) {
                textInputLayout.setError(getString(R.string.signup_error_email_invalid));
                return;
            } else {
                // Clears any error left by an earlier invalid attempt.
                textInputLayout.setError(null);
            }

            mFirebaseAnalytics.logEvent("onboarding__password_request", new Bundle());
            // The event carries the field text exactly as typed, without trimming.
            EventBusUtil.getInstance().post(new ForgotPasswordEvent(edtInputEmail.getText().toString()));
        });

        return root;
    }
}
