/*
 * Final pager page offering login or sign-up. Each button logs its own analytics event, starts the
 * matching onboarding activity and finishes the host activity, so back does not return to the
 * pager.
 */
package br.com.velvilor.app.ui.onboarding.onBoardingVariant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FinishPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_finish_pager, container, false);
        Button loginButton = view.findViewById(R.id.loginButton);
        Button signUpButton = view.findViewById(R.id.signUpButton);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());

        loginButton.setOnClickListener(view1 -> {
            analytics.logEvent("on_boarding_login", new Bundle());
            startActivity(new Intent(getActivity(), OnBoardingLoginActivity.class));
            getActivity().finish();
        });

        signUpButton.setOnClickListener(view1 -> {
            analytics.logEvent("on_boarding_sign_up", new Bundle());
            Intent intent = new Intent(getActivity(), OnboardingSignUpActivity.class);
            // Same key and value that FinishOnBoardingActivity sends under its GO_TO_CITY
            // constant.
            intent.putExtra("goToCity", false);
            startActivity(intent);
            getActivity().finish();
        });

        return view;
    }

    /**
     * Returns a new fragment on every call; no instance is shared.
     */
    public static FinishPagerFragment getInstance() {
        return new FinishPagerFragment();
    }
}
