/*
 * Shows onboarding subjects as tag views that the user taps to subscribe or unsubscribe.
 * onCreateView clears the activity-scoped ExtraInfoViewModel terms and asks OnBoardingManager to
 * load subjects. The list reaches getSubjects as a SubjectListEvent on the event bus, and
 * getSubjects sorts it and builds one tag per subject except "todas". A tap flips a per-tag state
 * and calls OnBoardingManager.updateSubjectSubscription. On success, the terms and the tag look
 * follow the new state; on failure, the state is reverted and a toast is shown. Bus registration
 * and the scroll listener are active only between onStart and onStop.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.components.FlowLayout;
import br.com.velvilor.app.events.SubjectListEvent;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.models.Subject;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.ExtraInfoViewModel;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

public class SelectSubjectsFragment extends Fragment implements ViewPager.PageTransformer {

    /**
     * Activity-scoped and shared with other fragments of the same activity; holds the ids of the
     * subjects subscribed on this screen.
     */
    private ExtraInfoViewModel mExtraInfoViewModel;
    private FragmentActivity fragmentActivity;
    private ScrollView mScrollView;
    private FlowLayout flowLayout;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Keeps the end-of-page analytics event to at most one log per fragment instance.
     */
    private boolean mScrolledEndPage = false;
    /**
     * Kept in a field so onStop can remove the exact listener instance that onStart added.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_subjects, container, false);
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        flowLayout = view.findViewById(R.id.flowLayout);
        mScrollView = view.findViewById(R.id.scroll_view);
        mExtraInfoViewModel = new ViewModelProvider(getFragmentActivity()).get(ExtraInfoViewModel.class);
        // Cleared so each new view starts with no selected ids.
        mExtraInfoViewModel.clearTerms();
        OnBoardingManager.loadSubjects();

        firebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());
        firebaseAnalytics.logEvent("onboarding__signup_categories_appear", new Bundle());

        // logs once when the user scrolls to the bottom of the page; registered between onStart and onStop
        mScrollChangedListener = () -> {
            // The bottom is reached when the content's bottom edge equals the visible height plus
            // the scroll offset. For example, a bottom of 1500 with a height of 600 matches at
            // scrollY 900.
            if (mScrollView.getChildAt(0).getBottom() == mScrollView.getHeight() + mScrollView.getScrollY()) {
                if (!mScrolledEndPage) {
                    firebaseAnalytics.logEvent("onboarding__signup_categories_end_page", new Bundle());
                }
                mScrolledEndPage = true;
            }
        };

        // Registers this screen with WishlistTestAB under a literal screen name.
        WishlistTestAB.getInstance(getFragmentActivity()).registerScreen("br.com.SelectSubjectsFragment");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onStop();
    }

    /**
     * Otto calls this for each SubjectListEvent posted while the fragment is registered. It sorts
     * the event's list in place with case-sensitive name order and appends a tag per subject to
     * flowLayout.
     */
    @Subscribe
    public void getSubjects(SubjectListEvent message) {

        List<Subject> subjectList = message.getSubjects();
        Collections.sort(subjectList, (subject, t1) -> subject.getName().compareTo(t1.getName()));
        for (Subject subject : subjectList) {
            if (!subject.getName().equals("todas")) {
                // Each tag is a padded container holding a TagButton-styled row: an add image
                // followed by the subject name. Styles are applied through ContextThemeWrapper
                // with a default style attribute of 0.
                LinearLayout linearLayoutContainer = new LinearLayout(new ContextThemeWrapper(getFragmentActivity(), R.style.LayoutPadding), null, 0);
                LinearLayout linearLayout = new LinearLayout(new ContextThemeWrapper(getFragmentActivity(), R.style.TagButton), null, 0);
                TextView textView = new TextView(new ContextThemeWrapper(getFragmentActivity(), R.style.TextIntoTag), null, 0);
                ImageView imageView = new ImageView(new ContextThemeWrapper(getFragmentActivity(), R.style.ImageAddTag), null, 0);
                textView.setText(subject.getName());
                linearLayout.addView(imageView);
                linearLayout.addView(textView);

                // Every tag starts unselected; nothing here reads an earlier selection back from
                // the ViewModel.
                Boolean[] state = {false};
                linearLayout.setOnClickListener(v -> {
                    // Flipped before the call. On success, the ViewModel terms and tag styling
                    // follow state[0]; on failure state[0] is flipped back and a toast is shown.
                    state[0] = !state[0]; // change state
                    OnBoardingManager.updateSubjectSubscription(state[0], subject.getId(), new OnBoardingCallback() {
                        @Override
                        public void onFinishSuccess(boolean subscribed) {
                            if (state[0]) {
                                mExtraInfoViewModel.addTerm(subject.getId());
                            } else {
                                mExtraInfoViewModel.removeTerm(subject.getId());
                            }
                            // The tag is restyled only after the call succeeds, and the select or
                            // deselect analytics events are logged with it.
                            setSelected(state[0], linearLayout, textView, imageView);
                        }

                        @Override
                        public void onFinishFailure(String message) {
                            // The tag look was not changed before the call, so only the state is
                            // flipped back.
                            state[0] = !state[0];
                            sendToast(getFragmentActivity().getString(R.string.general_error));
                        }
                    });
                });

                linearLayoutContainer.addView(linearLayout);
                flowLayout.addView(linearLayoutContainer);
            }
        }
    }

    /**
     * Switches the icon, text color and background between the plain tag look and the selected
     * look, logging the matching analytics events.
     */
    private void setSelected(Boolean state, LinearLayout linearLayout, TextView textView, ImageView imageView) {
        if (!state) {
            firebaseAnalytics.logEvent("onboarding__signup_deselect_categories", new Bundle());
            imageView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_add_tag));
            textView.setTextColor(getOverrideResources().getColor(R.color.keep_brownish_grey));
            linearLayout.setBackground(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.tag_subject));
        } else {
            firebaseAnalytics.logEvent("select_onboarding_categories", new Bundle());
            firebaseAnalytics.logEvent("onboarding__signup_select_categories", new Bundle());

            imageView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_selected));
            textView.setTextColor(getOverrideResources().getColor(R.color.keep_white));
            linearLayout.setBackground(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.tag_subject_selected));
        }
    }

    private void sendToast(String message) {
        Toast.makeText(getFragmentActivity(), message, Toast.LENGTH_LONG).show();
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Resources of the activity captured in onCreateView, used for the tag text colors.
     */
    public Resources getOverrideResources() {
        return getFragmentActivity().getResources();
    }

    @Override
    public void transformPage(@NonNull View view, float position) {

    }
}
