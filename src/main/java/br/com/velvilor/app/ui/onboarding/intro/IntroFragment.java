/*
 * Shows one page of the intro carousel. The factory stores the page index in the fragment
 * arguments, and onCreateView reads it back to choose the image, title and subtitle for pages 0 to
 * 3. Only page 3 shows the sign-up and login buttons. Each of those buttons logs an analytics
 * event and starts its activity from the hosting activity.
 */
package br.com.velvilor.app.ui.onboarding.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.utils.ContextUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class IntroFragment extends Fragment implements ViewPager.PageTransformer {

    /**
     * Stays 0 when no "position" argument is present, so such a fragment renders as the first
     * page.
     */
    private int position = 0;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The index goes into the arguments Bundle rather than a constructor. Android keeps arguments
     * when it recreates a fragment, so the page keeps its index.
     */
    public static IntroFragment getNewInstance(int position) {
        final IntroFragment introFragment = new IntroFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        introFragment.setArguments(bundle);
        return introFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);
        // The click listeners below use this instance, so it must be set before any button can be
        // tapped.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        if (getArguments() != null && getArguments().containsKey("position")) {
            position = getArguments().getInt("position", 0);
        }

        ImageView introImage = v.findViewById(R.id.introImage);
        TextView introTitle = v.findViewById(R.id.introTitle);
        TextView introSubTitle = v.findViewById(R.id.introSubtitle);
        Button btSignUp = v.findViewById(R.id.btSignup);
        Button btSignIn = v.findViewById(R.id.btLogin);

        // Both buttons start hidden, and only case 3 makes them visible.
        btSignUp.setVisibility(View.GONE);
        btSignIn.setVisibility(View.GONE);

        btSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("onboarding__intro_scrolled_signup", new Bundle());
                // Unlike the activity's next button, this starts sign-up without the "goToCity"
                // extra.
                Intent intent = new Intent(getActivity(), OnboardingSignUpActivity.class);
                getActivity().startActivity(intent);
            }
        });

        btSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("onboarding__intro_scrolled_login", new Bundle());
                Intent intent = new Intent(getActivity(), OnBoardingLoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        final Context context = getActivity();
        // Any index outside 0 to 3 leaves the layout's default content, with both buttons still
        // hidden.
        switch (position) {
            case 0:
                introImage.setImageDrawable(ContextUtil.getDrawable(context, R.drawable.ic_o_que_e));
                introTitle.setText(context.getString(R.string.intro_fragment_title_one));
                introSubTitle.setText(context.getString(R.string.meet_page3_selected));
                break;

            case 1:
                introImage.setImageDrawable(ContextUtil.getDrawable(context, R.drawable.ic_group_5));
                introTitle.setText(context.getString(R.string.intro_fragment_title_three));
                introSubTitle.setText(context.getString(R.string.onboarding_fragment_subtitle_three));
                break;

            case 2:
                introImage.setImageDrawable(ContextUtil.getDrawable(context, R.drawable.ic_group_4));
                introTitle.setText(context.getString(R.string.intro_fragment_title_four));
                introSubTitle.setText(context.getString(R.string.on_boarding_subtitle_three));
                break;

            case 3:
                introImage.setImageDrawable(ContextUtil.getDrawable(context, R.drawable.ic_img_facaparte_2));
                introTitle.setText(context.getString(R.string.title_coupons_onboarding));
                introSubTitle.setText(context.getString(R.string.on_boarding_subtitle_four));

                // Page 3 is the final page, so it alone offers the sign-up and login actions.
                btSignUp.setVisibility(View.VISIBLE);
                btSignIn.setVisibility(View.VISIBLE);
                break;
        }

        return v;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {

    }
}
