/*
 * A bottom sheet shows an offer's ratings in four tabs: all, amazing, great and bad. Each tab is a
 * RatingPagerFragment page in a ViewPager2 that a TabLayoutMediator links to the TabLayout. The
 * arguments carry the offer id and optional analytics event names, and each event is logged only
 * when its name is non-empty. Tab titles show counts taken from an OfferRatingResponse read
 * through HawkUtil. onCreateView stores the binding and activity; onViewCreated reads the
 * arguments, builds the pager and tabs and then adds the listeners; onStart opens the sheet half
 * expanded.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.BottomSheetRatingsBinding;
import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.main.MainPagerAdapter;
import br.com.velvilor.app.utils.ContextUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RatingBottomSheet extends BottomSheetDialogFragment {

    private FirebaseUtil mFirebaseUtil;
    private BottomSheetRatingsBinding mBinding;
    /**
     * Key under which HawkUtil holds the rating counts used for the tab titles.
     */
    public static final String RATING_BOTTOM_SHEET = "br.com.RATING_BOTTOM_SHEET";
    public static final String OFFER_ID_KEY = "OFFER_ID_KEY";
    private MainPagerAdapter mRatingPagerAdapter;
    /**
     * Stays true until the first onPageScrolled logs the all-tab event, so the initial display
     * logs that event exactly once.
     */
    private boolean firstAppear = true;
    private FragmentActivity fragmentActivity;

    /**
     * Every event name defaults to empty, and every logging site skips empty names. A sheet built
     * without these arguments therefore logs nothing.
     */
    private String eventReactsAll = "";
    private String eventReactsAmazing = "";
    private String eventReactsGreat = "";
    private String eventCanImprove = "";
    private String eventReactAppear = "";
    private String eventReactsClose = "";

    /**
     * Argument keys whose values are the event names to log. Tabs 0 to 3 match the pager
     * positions.
     */
    public static final String EVENT_REACT_ALL = "br.com.EVENT_TAB_0";
    public static final String EVENT_REACT_AMAZING = "br.com.EVENT_TAB_1";
    public static final String EVENT_REACT_GREAT = "br.com.EVENT_TAB_2";
    public static final String EVENT_CAN_IMPROVE = "br.com.EVENT_TAB_3";
    public static final String EVENT_REACT_APPEAR = "br.com.EVENT_REACT_APPEAR";
    public static final String EVENT_REACT_CLOSE = "br.com.EVENT_REACT_CLOSE";

    public RatingBottomSheet() {
    }

    /**
     * The list order must match the pager positions. The gray entry at index 0 is loaded, but the
     * mediator never applies it because tab 0 gets no icon.
     */
    private List<Drawable> getDrawables(final Activity activity) {
        final List<Drawable> drawables = new ArrayList<>();
        drawables.add(ContextUtil.getDrawable(activity, R.drawable.emotion_gray));
        drawables.add(ContextUtil.getDrawable(activity, RatingTypeEnum.AMAZING.getResImageSmall()));
        drawables.add(ContextUtil.getDrawable(activity, RatingTypeEnum.GREAT.getResImageSmall()));
        drawables.add(ContextUtil.getDrawable(activity, RatingTypeEnum.BAD.getResImageSmall()));
        return drawables;
    }

    /**
     * Passes only the offer id, so a sheet created this way has no event names and logs no events.
     */
    public static BottomSheetDialogFragment getNewInstance(String offerId) {
        final RatingBottomSheet ratingBottomSheet = new RatingBottomSheet();
        Bundle args = new Bundle();
        args.putString(OFFER_ID_KEY, offerId);
        ratingBottomSheet.setArguments(args);
        return ratingBottomSheet;
    }

    /**
     * Valid only after onCreateView has stored fragmentActivity; before that the field is null.
     */
    public Context getApplicationContext() {
        return getFragmentActivity().getApplicationContext();
    }

    private List<String> getTitles(OfferRatingResponse offerRatingResponse) {
        final List<String> titles = new ArrayList<>();
        // The all tab shows the sum of the three counts; for example, 5 amazing, 3 great and 2 bad
        // give 10.
        titles.add(getApplicationContext().getString(R.string.all_ratings, offerRatingResponse.getAmazingCount() + offerRatingResponse.getGreatCount() + offerRatingResponse.getBadCount()));
        titles.add(getApplicationContext().getString(R.string.title_tab_ratings, offerRatingResponse.getAmazingCount()));
        titles.add(getApplicationContext().getString(R.string.title_tab_ratings, offerRatingResponse.getGreatCount()));
        titles.add(getApplicationContext().getString(R.string.title_tab_ratings, offerRatingResponse.getBadCount()));
        return titles;
    }

    /**
     * The page order (all, amazing, great, bad) must match getTitles and getDrawables. The first
     * page passes a null type, which RatingPagerFragment reads as an empty filter.
     */
    private void initAdapterViewPager(final String offerId) {
        mRatingPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), getLifecycle());
        mRatingPagerAdapter.clearFragments();
        mRatingPagerAdapter.addFragment(RatingPagerFragment.getNewInstance(offerId, null));
        mRatingPagerAdapter.addFragment(RatingPagerFragment.getNewInstance(offerId, RatingTypeEnum.AMAZING.name()));
        mRatingPagerAdapter.addFragment(RatingPagerFragment.getNewInstance(offerId, RatingTypeEnum.GREAT.name()));
        mRatingPagerAdapter.addFragment(RatingPagerFragment.getNewInstance(offerId, RatingTypeEnum.BAD.name()));
    }

    private void initListeners() {
        mBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The first tab is logged once, on the first scroll callback after the sheet appears
                if (firstAppear && StringUtils.isNotEmpty(eventReactsAll)) {
                    mFirebaseUtil.logEvent(eventReactsAll);
                    firstAppear = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 is ignored while firstAppear is true, so a selection of page 0 during
                // the initial display does not duplicate the log made in onPageScrolled. Later
                // returns to tab 0 are logged here.
                if (position == 0 && !firstAppear && StringUtils.isNotEmpty(eventReactsAll)) {
                    mFirebaseUtil.logEvent(eventReactsAll);
                } else if (position == 1 && StringUtils.isNotEmpty(eventReactsAmazing)) {
                    mFirebaseUtil.logEvent(eventReactsAmazing);
                } else if (position == 2 && StringUtils.isNotEmpty(eventReactsGreat)) {
                    mFirebaseUtil.logEvent(eventReactsGreat);
                } else if (position == 3 && StringUtils.isNotEmpty(eventCanImprove)) {
                    mFirebaseUtil.logEvent(eventCanImprove);
                }
            }
        });

        mBinding.tabLayoutId.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab. The pager's onPageSelected then logs the
                // matching event.
                mBinding.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mBinding.ivClose.setOnClickListener(view -> {
            if (StringUtils.isNotEmpty(eventReactsClose)) {
                mFirebaseUtil.logEvent(eventReactsClose);
            }
            // Logs close before dismissing. dismissAllowingStateLoss still closes the sheet if the
            // activity state is already saved. Dismissing does not call onCancel, so close is
            // logged once.
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Covers back presses and taps outside the sheet, which do not pass through the close
        // icon.
        if (StringUtils.isNotEmpty(eventReactsClose)) {
            mFirebaseUtil.logEvent(eventReactsClose);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = BottomSheetRatingsBinding.inflate(getLayoutInflater(), container, false);
        fragmentActivity = getActivity();
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts half expanded. With skipCollapsed, dragging down hides the sheet rather than
        // collapsing it.
        BottomSheetBehavior.from((View) requireView().getParent()).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        BottomSheetBehavior.from((View) requireView().getParent()).setSkipCollapsed(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFirebaseUtil = FirebaseUtil.getInstance(getActivity());
        // Both factory methods set arguments, so getArguments() is non-null for instances created
        // through them. A missing key yields an empty event name.
        eventReactAppear = getArguments().getString(EVENT_REACT_APPEAR, "");
        eventReactsClose = getArguments().getString(EVENT_REACT_CLOSE, "");
        eventReactsAll = getArguments().getString(EVENT_REACT_ALL, "");
        eventReactsAmazing = getArguments().getString(EVENT_REACT_AMAZING, "");
        eventReactsGreat = getArguments().getString(EVENT_REACT_GREAT, "");
        eventCanImprove = getArguments().getString(EVENT_CAN_IMPROVE, "");

        if (StringUtils.isNotEmpty(eventReactAppear)) {
            mFirebaseUtil.logEvent(eventReactAppear);
        }
        // Without an offer id in the arguments, every page requests offer "0".
        initAdapterViewPager(getArguments().getString(OFFER_ID_KEY, "0"));
        mBinding.viewPager.setAdapter(mRatingPagerAdapter);

        // If nothing is stored under the key, a new OfferRatingResponse is used for the tab
        // counts.
        final OfferRatingResponse offerRatingResponse = HawkUtil.get(RATING_BOTTOM_SHEET, new OfferRatingResponse());
        List<String> titles = getTitles(offerRatingResponse);
        List<Drawable> drawables = getDrawables(getActivity());
        // The mediator calls the lambda once per page position and uses the same index into the
        // titles and drawables; both lists hold four entries, one per page.
        new TabLayoutMediator(mBinding.tabLayoutId, mBinding.viewPager,
                (tab, position) -> {
                    // The "all" tab has no icon
                    if (position != 0) {
                        tab.setIcon(drawables.get(position));
                    }
                    tab.setText(titles.get(position));

                }).attach();
        // The listeners are added only after the adapter and the mediator are attached.
        initListeners();
    }

    /**
     * The bundle is used as is, so the caller must put in OFFER_ID_KEY and any EVENT_ keys itself.
     */
    public static BottomSheetDialogFragment getNewInstance(Bundle bundle) {
        final RatingBottomSheet ratingBottomSheet = new RatingBottomSheet();
        ratingBottomSheet.setArguments(bundle);
        return ratingBottomSheet;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
