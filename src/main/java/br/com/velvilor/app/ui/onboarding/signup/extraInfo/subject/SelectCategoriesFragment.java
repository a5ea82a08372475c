/*
 * Lets the user pick subject categories during signup as tappable chips. On view creation it
 * clears the activity-scoped ShareDataWishlist terms and asks SelectCategoryPresenter for
 * subjects. When successGetSubjects is called, it posts an ExtraInfoEvent, fetches suggestions,
 * subscribes the default category and builds one chip per subject except "todas". A chip tap flips
 * a local state and calls WishlistRepository.updateSubscription. On success, the shared terms gain
 * or lose the subject id and the chip is restyled; on failure, the state is reverted and a toast
 * is shown. Analytics events are logged when the screen appears, when the bottom is reached and
 * when a selection changes.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.components.FlowLayout;
import br.com.velvilor.app.events.ExtraInfoEvent;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Subject;
import br.com.velvilor.app.models.SuggestionDTO;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.android.material.chip.Chip;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SelectCategoriesFragment extends Fragment implements SelectCategoryContract.MvpView {
    /**
     * Category id that getSuggestions subscribes to each time subjects load successfully, whatever
     * the user has picked.
     */
    private static final String DEFAULT_CATEGORY_ID = "51";
    /**
     * Set in onCreateView only when getActivity is non-null; every later context lookup goes
     * through getFragmentActivity and reads this field.
     */
    private FragmentActivity fragmentActivity;
    private ScrollView mScrollView;
    private FlowLayout mFlowLayout;
    private SelectCategoryContract.MvpPresenter mSelectCategoryPresenter;
    private ShareDataWishlist mShareDataWishlist;
    private ProgressBar mProgressBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private WishlistRepository mWishlistRepository;
    /**
     * Keeps the end-of-page analytics event to at most one log per fragment instance.
     */
    private boolean mScrolledEndPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_quais_categorias, container, false);
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        mScrollView = view.findViewById(R.id.recyclerView);
        mFlowLayout = view.findViewById(R.id.flowLayout);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // The provider is scoped to the activity, so this ShareDataWishlist instance is shared
        // with other fragments of that activity. Its terms are cleared so each new view starts
        // with no selected ids.
        mShareDataWishlist = new ViewModelProvider(getFragmentActivity()).get(ShareDataWishlist.class);
        mShareDataWishlist.clearTerms();
        mWishlistRepository = WishlistRepository.getInstance();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        // The presenter answers through successGetSubjects or failedGetSubjects;
        // showProgress(false) follows only the success path.
        mSelectCategoryPresenter = new SelectCategoryPresenter(this);
        mSelectCategoryPresenter.getSubjects();

        mFirebaseAnalytics.logEvent("onboarding__signup_categories_appear_b", new Bundle());

        // logs once when the user scrolls to the bottom of the page
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The bottom is reached when the content child's bottom edge equals the visible height
            // plus the scroll offset. For example, a bottom of 2000 with a height of 800 matches
            // only at scrollY 1200.
            if (mScrollView.getChildAt(0).getBottom() == mScrollView.getHeight() + mScrollView.getScrollY()) {
                if (!mScrolledEndPage) {
                    mFirebaseAnalytics.logEvent("onboarding__signup_categories_end_page_b", new Bundle());
                }
                mScrolledEndPage = true;
            }
        });

        // Registers this screen with WishlistTestAB under its select-categories constant.
        WishlistTestAB.getInstance(getFragmentActivity()).registerScreen(WishlistTestAB.SELECT_CATEGORIES_SCREEN);

        return view;
    }

    /**
     * Starts two independent repository calls whose completion order is not coordinated: fetch and
     * save suggestions, and subscribe to DEFAULT_CATEGORY_ID. Called from successGetSubjects on
     * every successful load.
     */
    private void getSuggestions() {
        mWishlistRepository.fetchSuggestions(new OnFinishedListener<SuggestionDTO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull SuggestionDTO suggestionDTO) {
                // Only the suggestion part of the DTO is handed to the repository to save.
                mWishlistRepository.saveSuggestion(suggestionDTO.getSuggestion());
            }

            @Override
            public void onError(@Nullable Throwable t, int code, String message) {

            }
        });

        mWishlistRepository.updateSubscription(true, DEFAULT_CATEGORY_ID, new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(boolean subscribed) {

            }

            @Override
            public void onFinishFailure(String message) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after super.onStart and is undone in onStop before super.onStop, so
        // the fragment is on the bus only while started.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void showProgress(boolean isVisible) {
        if (isVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void successGetSubjects(List<Subject> subjectList) {
        // Announces the successful load on the event bus before any chip is built.
        EventBusUtil.getInstance().post(new ExtraInfoEvent("br.com.SUCCESS_GET_SUBJECTS"));

        getSuggestions();

        // Bound to this fragment's lifecycle and replaced on each load. It only sets the model flag on subjects whose id is
        // in the shared terms; chip styling is done by setSelected.
        mShareDataWishlist.getTerms().removeObservers(this);
        // The observer sets flags on the same Subject objects that the chip loop below reads
        // through isSelected to choose each chip's first look.
        mShareDataWishlist.getTerms().observe(this, terms -> {
            for (Subject subject : subjectList) {
                for (String select : terms) {
                    if (subject.getId().equals(select)) {
                        subject.setSelected(true);
                    }
                }
            }
        });

        for (Subject subject : subjectList) {
            // String equals is case-sensitive, so only a name of exactly "todas" is skipped. Every
            // other subject gets its own chip inside a padded LinearLayout, in the presenter's
            // name order.
            if (!subject.getName().equals("todas")) {
                LinearLayout linearLayoutContainer = new LinearLayout(new ContextThemeWrapper(getFragmentActivity(), R.style.LayoutPaddingVariant), null, 0);
                Chip chip = new Chip(getFragmentActivity());
                chip.setChipStrokeWidth(3);
                chip.setText(subject.getName());
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.bg_chips)));
                chip.setEnsureMinTouchTargetSize(false);
                chip.setContentDescription(subject.getName());
                chip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);

                // A one-element array, so the click lambda and its callback can both change the
                // chip's state. It starts false and becomes true only when the subject is already
                // marked selected.
                Boolean[] state = {false};

                // A preselected subject is styled at once; this also logs the select analytics
                // events through setSelected.
                if (subject.isSelected()) {
                    state[0] = subject.isSelected();
                    setSelected(subject.isSelected(), chip);
                }

                // The state and model flag flip before the network call and progress is shown; the
                // callback then confirms the change or rolls it back.
                chip.setOnClickListener(view -> {
                    state[0] = !state[0]; // change state
                    subject.setSelected(state[0]);
                    this.showProgress(true);
                    mWishlistRepository.updateSubscription(state[0], subject.getId(), new OnBoardingCallback() {
                        @Override
                        public void onFinishSuccess(boolean subscribed) {
                            // state[0] is read when the callback runs, so the shared terms and the
                            // chip look follow the value set by the tap that started this call.
                            if (state[0]) {
                                mShareDataWishlist.addTerm(subject.getId());
                            } else {
                                mShareDataWishlist.removeTerm(subject.getId());
                            }
                            showProgress(false);
                            setSelected(state[0], chip);
                        }

                        @Override
                        public void onFinishFailure(String message) {
                            // On failure the state goes back to what was shown; the chip keeps
                            // its old look.
                            state[0] = !state[0];
                            subject.setSelected(state[0]);
                            showProgress(false);
                            // The message comes from the activity captured in onCreateView.
                            sendToast(getFragmentActivity().getString(R.string.general_error));
                        }
                    });
                });

                // The chip sits in its own container so the LayoutPaddingVariant padding applies
                // around it inside the flow layout.
                linearLayoutContainer.addView(chip);
                mFlowLayout.addView(linearLayoutContainer);
            }
        }
    }

    /**
     * Applies the selected or unselected stroke, background, text color and icon, and logs the
     * matching analytics events. Any exception raised while doing this is caught and its stack
     * trace printed, and whatever styling was already applied stays.
     */
    private void setSelected(boolean netStatus, Chip chip) {
        try {
            if (netStatus) {
                // Both select events are logged on every selected styling, including the first
                // styling of preselected subjects.
                mFirebaseAnalytics.logEvent("select_onboarding_categories", new Bundle());
                mFirebaseAnalytics.logEvent("onboarding__signup_select_categories_b", new Bundle());

                chip.setChipStrokeColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.button_blue)));
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.keep_blue)));
                chip.setTextColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.keep_white)));
                chip.setChipIcon(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_selected_chips));
            } else {
                mFirebaseAnalytics.logEvent("onboarding__signup_deselect_categories_b", new Bundle());

                // Resets the stroke width to 3, the same width set when the chip was created.
                chip.setChipStrokeWidth(3);
                chip.setTextColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.neutral_color)));
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.bg_chips)));
                chip.setChipStrokeColor(ColorStateList.valueOf(ContextUtil.getColor(getFragmentActivity(), R.color.neutral_color)));
                chip.setChipIcon(null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    public static Fragment getInstance() {
        return new SelectCategoriesFragment();
    }

    private void sendToast(String message) {
        Toast.makeText(getFragmentActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void failedGetSubjects() {
        // Only announces the failure on the event bus; progress visibility is left unchanged here.
        EventBusUtil.getInstance().post(new ExtraInfoEvent("br.com.FAILED_GET_SUBJECTS"));
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Runs the presenter fetch again; results arrive through the same successGetSubjects or
     * failedGetSubjects callbacks.
     */
    public void reloadData() {
        mSelectCategoryPresenter.getSubjects();
    }
}
