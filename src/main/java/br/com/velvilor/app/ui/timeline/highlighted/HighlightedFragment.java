/*
 * Shows the highlighted offers timeline in a RecyclerView and keeps it in step with a
 * HighlightedPresenter, which answers through the MvpView callbacks further down. onCreateView
 * wires the views, the activity-scoped view models, the business helpers and the presenter, then
 * calls initRvOfferList to build the adapter, the layout manager, a 30-second timer that asks how
 * many offers are newer than the first one, and the scroll listeners. loadOffers waits 700 ms on a
 * background thread and then, on the UI thread, asks the presenter for the default or the filtered
 * timeline; results come back through updateAdapter and onSuccessLoadMore. The new-offers timer,
 * the "new offers" button state and the page counter timelineScrolled are shared by refresh,
 * paging and those callbacks. Otto subscriptions run only between onStart and onStop, and the
 * static list and activity fields let the static onGoToTop reach the most recently created view.
 */
package br.com.velvilor.app.ui.timeline.highlighted;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BottomSheetQuizBusiness;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.CollapseFabMenuEvent;
import br.com.velvilor.app.events.ErrorEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.HideOfferBottomSheetEvent;
import br.com.velvilor.app.events.OfferSuccessfullyHiddenEvent;
import br.com.velvilor.app.events.RefreshOfferRatingsEvent;
import br.com.velvilor.app.events.RefreshTokenEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.StartAnimRulesManagerEvent;
import br.com.velvilor.app.events.UpdateCustomizeTimelineEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.logs.WifiLogContract;
import br.com.velvilor.app.logs.WifiLogPresenter;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.bottomsheet.HideCategoriesBtmSheet;
import br.com.velvilor.app.ui.bottomsheet.PopupPrivacyPolicy;
import br.com.velvilor.app.ui.bottomsheet.QuestionnaireBottomSheet;
import br.com.velvilor.app.ui.main.SharedDataViewModel;
import br.com.velvilor.app.ui.privacy.PolicyCookiesActivity;
import br.com.velvilor.app.ui.privacy.PrivacyWebViewActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.timeline.ConnectionFailureViewHolder;
import br.com.velvilor.app.ui.timeline.ShowOrGoneFloatingActionButton;
import br.com.velvilor.app.ui.timeline.TimerCheckForNewOffersViewModel;
import br.com.velvilor.app.ui.timeline.adapter.OffersAdapter;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.app.utils.TimerUtil;
import br.com.velvilor.interaction.LayoutAnimation;
import br.com.velvilor.interaction.ScaleTranslationXAnimation;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.FabMenuClickAction;
import br.com.velvilor.rules_anim_scroll.actions.GoToTopAction;
import br.com.velvilor.rules_anim_scroll.actions.ListenerListAction;
import br.com.velvilor.rules_anim_scroll.actions.MenuFloatButtonAction;
import br.com.velvilor.rules_anim_scroll.actions.RefreshNewOffersAction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.StringUtils;

@Keep
public class HighlightedFragment extends BaseFragment implements HighlightedContract.MvpView, WifiLogContract.MvpView {

    private final String origin = "timeline";
    /**
     * Key under which onSaveInstanceState stores the first visible item position and
     * onViewStateRestored reads it back.
     */
    private static final String LIST_POSITION = "list_position";

    private BottomSheetDialogFragment popupPrivacyPolicy;
    private WifiLogContract.MvpPresenter mMvpWifiLogPresenter;
    /**
     * Static so the static onGoToTop can reach it; it holds the list found by the most recent
     * onCreateView.
     */
    private static RecyclerView rvOffersList;
    /**
     * Set in onCreateView while the fragment is attached; every getFragmentActivity() call,
     * including those from static code, reads this field.
     */
    private static FragmentActivity fragmentActivity;
    private ConstraintLayout mContainerProgressbar;

    private OffersAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TimelineBusiness mTimelineBusiness;
    private BottomSheetQuizBusiness mBottomSheetQuizBusiness;
    private LGPDBusiness lgpdBusiness;

    /**
     * loaded goes true when the endless listener asks for a page and false when a page response or
     * an empty page arrives; showError goes true in failedGetAllOffers.
     */
    public boolean loaded = false;
    public boolean showError = false;
    /**
     * While fabIsAnimating is true the scroll listeners skip the go-to-top logic; the fab
     * animations in animateGoTopFab set it back to false when they end.
     */
    public boolean fabIsAnimating = false;
    /**
     * Guard for showFabBtLoadMore: only one slide animation of the load-more button runs at a
     * time, and calls made meanwhile are dropped.
     */
    public boolean btLoadMoreAnimating = false;
    /**
     * Latch holding the direction the go-to-top fab was last animated for, so the animation fires
     * once per change of direction and not on every scroll event.
     */
    private boolean upDirection = true;
    /**
     * timelineScrolled is the page counter: 1 is the first page, loadMore increments it before
     * each page request, and a refresh resets it to 1.
     */
    private int scrollPosition = 0, timelineScrolled = 1;

    private HighlightedContract.MvpPresenter mTimelinePresenter;
    private TimerUtil mTimerCheckForNewOffers;
    private FloatingActionsMenu fabMenu;
    private FloatingActionButton fabAddOffer, fabWishlist, fabgotoTop;
    private View viewBgOpacityFab;

    private LayoutAnimation layoutAnimation;
    private ScaleTranslationXAnimation scaleTranslationXAnimation;
    /**
     * Records whether this fragment showed the privacy popup, so dismissModalCookies only
     * dismisses a popup it actually put up.
     */
    private boolean isVisiblePopupPrivacyPolicy = false;
    /**
     * True while a "new offers" message is waiting; showFabBtLoadMore only slides the button into
     * view when this is set.
     */
    private boolean isShownBtLoadMore = false;
    private Button btLoadMore;
    /**
     * Built at the end of onCreateView; it is attached to the swipe layout only in updateAdapter,
     * while the load-more button calls it directly.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private TimerCheckForNewOffersViewModel mTimerCheckForNewOffersViewModel;
    private FirebaseUtil firebaseUtil;
    private SharedDataViewModel mSharedDataViewModel;

    public static HighlightedFragment getInstance() {
        return new HighlightedFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_list_offer, container, false);

        // When not attached, the static field keeps whatever activity an earlier call stored.
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        firebaseUtil = new FirebaseUtil(getFragmentActivity());

        // Scoped to the activity, so the same SharedDataViewModel is shared with other fragments
        // of that activity.
        mSharedDataViewModel = new ViewModelProvider(requireActivity()).get(SharedDataViewModel.class);
        rvOffersList = view.findViewById(R.id.mOffersList);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mContainerProgressbar = view.findViewById(R.id.container_progressbar);
        layoutAnimation = view.findViewById(R.id.view_layout_animation);

        fabAddOffer = view.findViewById(R.id.fab_add_offer);
        fabMenu = view.findViewById(R.id.fabMenu);
        // The fab menu's visibility comes from the ShowOrGoneFloatingActionButton singleton;
        // animateGoTopFab checks the same singleton before moving anything.
        fabMenu.setVisibility(ShowOrGoneFloatingActionButton.getInstance().getVisibility());

        fabWishlist = view.findViewById(R.id.fab_wishlist);
        fabgotoTop = view.findViewById(R.id.gotoTop);
        viewBgOpacityFab = view.findViewById(R.id.view_bg_opacity_fab);

        scaleTranslationXAnimation = ScaleTranslationXAnimation.create(getFragmentActivity());
        // The go-to-top fab starts shifted 88 dp to the right, out of its resting place;
        // animateGoTopFab slides it to translationX 0 when the list is scrolled down.
        fabgotoTop.setTranslationX(DisplayDensityUtil.dpToPx(getFragmentActivity(), 88));
        fabgotoTop.setOnClickListener(v -> onGoToTop());

        initListenerFabMenu();

        mBottomSheetQuizBusiness = BottomSheetQuizBusiness.create(LocalPreferencesRepository.getInstance(getFragmentActivity()), CustomRestAdapter.getAuthUtil());

        // Activity-scoped, so the enabled flag survives the fragment's view being destroyed and
        // recreated.
        mTimerCheckForNewOffersViewModel = ViewModelProviders.of(getActivity()).get(TimerCheckForNewOffersViewModel.class);

        // This observes the view's lifecycle. The timer is only created later
        // in initRvOfferList(), so a value that arrives before then is ignored.
        mTimerCheckForNewOffersViewModel.isCheckEnabled().observe(getViewLifecycleOwner(), isCheckEnabled -> {
            if (mTimerCheckForNewOffers != null) {
                // A null value counts as disabled; the timer is cancelled only if it is currently
                // running.
                if (isCheckEnabled != null && isCheckEnabled) {
                    mTimerCheckForNewOffers.restart();
                } else if (mTimerCheckForNewOffers.isRunning()) {
                    mTimerCheckForNewOffers.cancel();
                }
            }
        });

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(view);
        mConnectionFailureViewHolder.setReloadListener(view1 -> {
            // After refreshAuthorizationEvent has flagged a reload, the reload button clears the
            // flag and asks for a token refresh over the bus instead of reloading; otherwise it
            // reloads offers without clearing the placed banners.
            if (mConnectionFailureViewHolder.isReloading()) {
                mConnectionFailureViewHolder.setReloading(false);

                EventBusUtil.getInstance().post(new RefreshTokenEvent());
            } else {
                loadOffers(false);
            }
        });

        // LiveData only delivers once the view lifecycle is started, after onCreateView has
        // created adapter. Each non-empty batch is handed to the adapter and then cleared from the
        // repository; an empty list does nothing.
        RoomDatabaseRepo.getInstance().getConfigs().observe(getViewLifecycleOwner(), configs -> {
            if (configs.size() > 0) {
                adapter.setConfigs(RoomDatabaseRepo.convertConfigs(configs));
                RoomDatabaseRepo.getInstance().clearConfigs();
            }
        });

        lgpdBusiness = new LGPDBusiness(getFragmentActivity());
        // Built once per view; it is null if setting it up throws, and dismissModalCookies and
        // onResume check for that.
        popupPrivacyPolicy = popupPrivacyPolicy(getFragmentActivity());
        // The presenter receives this fragment as its view, and the user data is requested
        // immediately.
        mTimelinePresenter = new HighlightedPresenter(this, getFragmentActivity(), SecurityPreferences.getInstance(getFragmentActivity()));
        mTimelinePresenter.loadDataUser();
        mMvpWifiLogPresenter = new WifiLogPresenter(this, firebaseUtil);
        mTimelineBusiness = new TimelineBusiness(getFragmentActivity());

        btLoadMore = (Button) view.findViewById(R.id.btnLoadmore);
        // Hides the button by sliding it up; btLoadMoreAnimating stays true until that animation
        // ends.
        showFabBtLoadMore(false);

        // Start/stop values from the shared view model go through the same handler a
        // StartAnimRulesManagerEvent would.
        mSharedDataViewModel.getStartAnimRules().observe(getViewLifecycleOwner(), ans -> StartAnimRulesManagerEvent(new StartAnimRulesManagerEvent(ans)));

        // The timer and refreshListener are both assigned before onCreateView returns, so they
        // exist by the time a click can arrive. The click stops the new-offers timer, drops the
        // pending message, logs the refresh, and then runs the same refresh path as a swipe.
        btLoadMore.setOnClickListener(view1 -> {
            fabMenu.collapseImmediately();
            isShownBtLoadMore = false;
            mTimerCheckForNewOffers.cancel();

            btLoadMore.setVisibility(View.INVISIBLE);
            firebaseUtil.logEvent(getFragmentActivity().getApplicationContext().getString(R.string.event_timeline__refresh_load_highlights), new Bundle());

            refreshListener.onRefresh();
        });

        // Must run after mTimelinePresenter and mTimelineBusiness exist, because initRvOfferList
        // uses both right away.
        initRvOfferList();

        // Refresh path: trigger the refresh animation rule, ask for ratings to be refreshed, hide
        // the new-offers button, reset the page counter to 1 so updateAdapter logs "paginate__1",
        // then reload with banners cleared. The swipe spinner is stopped at once because the
        // progress container takes over.
        refreshListener = () -> {
            RefreshNewOffersAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(RefreshNewOffersAction.getInstance());

            EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());

            showFabBtLoadMore(false);
            btLoadMore.setVisibility(View.INVISIBLE);
            setTimelineScrolled(1);

            showProgress(true);
            loadOffers(true);

            mSwipeRefreshLayout.setRefreshing(false);
        };

        return view;
    }

    /**
     * Expanding the menu dims the background and runs the menu animation rule; collapsing only
     * clears the rule's trigger flag and removes the dim. Each item runs the click rule and
     * branches on whether the user is a visitor.
     */
    private void initListenerFabMenu() {
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuCollapsed() {
                MenuFloatButtonAction.getInstance().setTriggered(false);
                firebaseUtil.logEvent("timeline__fab_close", new Bundle());
                viewBgOpacityFab.setVisibility(View.GONE);
            }

            @Override
            public void onMenuExpanded() {
                MenuFloatButtonAction.getInstance().setTriggered(true);
                ExecuteAnimationRules.getInstance().execute(MenuFloatButtonAction.getInstance());
                firebaseUtil.logEvent("timeline__fab", new Bundle());
                viewBgOpacityFab.setVisibility(View.VISIBLE);
            }
        });

        fabAddOffer.setOnClickListener(v -> {
            FabMenuClickAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(FabMenuClickAction.getInstance());
            // "auth_visitor" defaults to false when unset; visitors get an AuthErrorEvent instead
            // of the submit screen.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                firebaseUtil.logEvent("timeline__fab_add_offer_unlogged", new Bundle());
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                firebaseUtil.logEvent("timeline__fab_add_offer_logged", new Bundle());
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), SubmitNewActivity.class), false);
            }
            // Collapsed after either branch so the menu never stays open behind the new screen.
            fabMenu.collapseImmediately();
        });

        fabWishlist.setOnClickListener(v -> {
            FabMenuClickAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(FabMenuClickAction.getInstance());
            // Here the menu collapses before the visitor check, while the add-offer button
            // collapses after its branch.
            fabMenu.collapseImmediately();
            firebaseUtil.logEvent("timeline__fab_wishlist", new Bundle());
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                firebaseUtil.logEvent("timeline__fab_wishlist_unlogged", new Bundle());
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            } else {
                firebaseUtil.logEvent("timeline__fab_wishlist_logged", new Bundle());
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), WishlistManageActivity.class), false);
            }
        });
    }

    private void initRvOfferList() {
        this.layoutManager = null;

        // Tablets get a two-column grid. GridLayoutManager extends LinearLayoutManager, so the
        // single field holds either one and the tablet listener below can cast it back.
        if (FileUtil.isTablet(getFragmentActivity())) {
            this.layoutManager = new GridLayoutManager(getFragmentActivity(), 2);
        } else {
            this.layoutManager = new LinearLayoutManager(getFragmentActivity());
        }

        adapter = new OffersAdapter(getFragmentActivity());
        adapter.setOnUpdateConfigsListener(() -> updateRvConfigs());
        rvOffersList.setAdapter(adapter);
        // Tapping like hands the offer to the presenter; successAddLikeOffer and
        // successRemoveLikeOffer later update that offer in the adapter.
        adapter.setItemClickListener(offer -> mTimelinePresenter.likeOffer(offer));
        // A closed banner (now in "closedBanner") leaves with a reload that places the banners again.
        adapter.setCloseBannerCallback(() -> loadOffers(true));
        // The request only fires after loadOffers' 700 ms wait, so the layout manager set just
        // below is attached by then.
        loadOffers(false);

        rvOffersList.setLayoutManager(this.layoutManager);
        mTimelineBusiness.configureTabletGrid(this.layoutManager);

        // The timer is tied to the view lifecycle and is scheduled with 30000 ms (30 s). Each run
        // asks the presenter how many offers are newer than the adapter's first offer id, and is
        // skipped while the list has no first id.
        mTimerCheckForNewOffers = new TimerUtil(getViewLifecycleOwner());
        mTimerCheckForNewOffers.schedule(() -> {
            if (isEmptyFirsOfferId()) return;
            mTimelinePresenter.getCountSince(adapter.getFirstOfferId());
        }, 30000);

        rvOffersList.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize states that adapter changes do not resize the RecyclerView itself; up to
        // 20 off-screen item views are cached.
        rvOffersList.setHasFixedSize(true);
        rvOffersList.setItemViewCacheSize(20);
        rvOffersList.setDrawingCacheEnabled(true);


        // One-element array so the anonymous listener can change it; it is the running sum of dy
        // since this listener was added, and it drops when the user scrolls up.
        final int[] scrollTotal = {0};
        // Removes every earlier scroll listener, including any endless listener, so a second setup
        // does not stack handlers.
        rvOffersList.clearOnScrollListeners();
        rvOffersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The new-offers button shows on a fast upward move (|dy| ≥ 60 px in one event),
                // or on a slower one once item 0 is fully visible; any downward move hides it. For
                // example, dy = -30 with item 5 on top does nothing, while dy = -75 shows it.
                if (dy < 0) {
                    if (Math.abs(dy) >= 60) {
                        showFabBtLoadMore(true);
                    } else {
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                            showFabBtLoadMore(true);
                    }
                } else if (dy > 0) {
                    showFabBtLoadMore(false);
                }

                // During a finger drag, ListenerListAction gets a listener that logs each ease
                // name to Firebase, and the rule runs.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ListenerListAction.getInstance().setListener(ease -> FirebaseUtil.getInstance(getFragmentActivity()).logEventName(ease.getName()));
                    ExecuteAnimationRules.getInstance().execute(ListenerListAction.getInstance());
                }

                // While the fab is animating, dy is not added to scrollTotal either.
                if (fabIsAnimating) return;

                scrollTotal[0] += dy;

                // Moves under 10 px are already counted in scrollTotal but never change the fab
                // direction.
                if (Math.abs(dy) < 10) return;

                // The fab shows only after more than 700 px of net downward scroll, and the latch
                // makes it fire once. For example, dy = +20 with scrollTotal 710 and upDirection
                // true flips the latch and animates; later downward events return early. Any
                // upward move of 10 px or more flips it back, whatever the total.
                if (scrollTotal[0] > 700 && dy > 0) {
                    if (!upDirection) return;
                    upDirection = false;

                    ScrolledOfferListEvent scrolledOfferListEvent = new ScrolledOfferListEvent(false, true);
                    animateGoTopFab(scrolledOfferListEvent);
                } else if (dy < 0) {
                    if (upDirection) return;
                    upDirection = true;

                    ScrolledOfferListEvent scrolledOfferListEvent = new ScrolledOfferListEvent(false, false);
                    animateGoTopFab(scrolledOfferListEvent);
                }
            }
        });

        if (FileUtil.isTablet(getFragmentActivity())) {
            // Both branches set loaded and call loadMore; only the layout manager type passed to
            // the endless listener differs.
            rvOffersList.addOnScrollListener(new EndlessRecyclerViewScrollListener((GridLayoutManager) layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    setLoaded(true);
                    loadMore();
                }
            });
        } else {
            rvOffersList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    setLoaded(true);
                    loadMore();
                }
            });
        }
    }

    private void loadMore() {
        // With no cursor there is nothing to page from, and the counter is left unchanged.
        if (isEmptyLastOfferId()) return;

        // Example: after the first page timelineScrolled is 1, so this sets it to 2 and logs
        // "paginate__2".
        setTimelineScrolled(++timelineScrolled);
        firebaseUtil.logEvent("paginate__" + getTimelineScrolled(), new Bundle());

        // The quiz business gets the page count and decides whether the questionnaire sheet should
        // appear on this page.
        mBottomSheetQuizBusiness.setCount(getTimelineScrolled());

        if (mBottomSheetQuizBusiness.shouldShow()) {
            QuestionnaireBottomSheet.show(getFragmentActivity().getSupportFragmentManager());
        }

        // The adapter's cursor goes to the default or the filtered pagination endpoint, matching
        // the current timeline mode.
        if (CustomRestAdapter.getInstance().isDefaultTimeline()) {
            mTimelinePresenter.paginateOffers(adapter.getCursor());
        } else {
            mTimelinePresenter.paginateOfferFiltered(adapter.getCursor());
        }
    }

    /**
     * Bottom Sheet - Hide offer e opções
     */
    @Subscribe
    public void bottomSheetOpenEvent(HideOfferBottomSheetEvent hide) {
        // Received only while registered on the bus (onStart to onStop). Visitor clicks are turned
        // into an AuthErrorEvent; others log and ask the presenter to exclude the item, with the
        // result arriving in excludedSuccess or in a failure toast.
        HideCategoriesBtmSheet hideBtmSheet = HideCategoriesBtmSheet.getInstance(hide.getOffer(), hide.getCategories());
        hideBtmSheet.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void categoryOnClick(String category) {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                } else {
                    HighlightedFragment.this.firebaseUtil.logEvent("timeline__custom_hide_cat", new Bundle());
                    mTimelinePresenter.setCategoryExclude(category);
                }
            }

            @Override
            public void subcategoryClick(String subcategory) {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                } else {
                    HighlightedFragment.this.firebaseUtil.logEvent("timeline__custom_hide_sub", new Bundle());
                    mTimelinePresenter.setSubcategoryExclude(subcategory);
                }
            }

            @Override
            public void cancel() {
                HighlightedFragment.this.firebaseUtil.logEvent("timeline__custom_hide_cancel", new Bundle());
            }

            @Override
            public void shareOfferOnClick(ShareActionEvent shareAction) {
                // The share action is posted back on the bus for whichever subscriber handles
                // sharing.
                EventBusUtil.getInstance().post(shareAction);
            }
        });
        hideBtmSheet.show(getFragmentActivity().getSupportFragmentManager(), "tag");
    }

    public static void onGoToTop() {
        // Static, so it works on the list stored by the most recent onCreateView and does nothing
        // before one exists.
        if (rvOffersList == null) return;
        RecyclerView.LayoutManager layoutManager = null;

        // Both branches only cast the same manager; the result is used just for its child count.
        if (FileUtil.isTablet(getFragmentActivity())) {
            layoutManager = (GridLayoutManager) rvOffersList.getLayoutManager();
        } else {
            layoutManager = (LinearLayoutManager) rvOffersList.getLayoutManager();
        }

        // With 0 or 1 child views there is nothing to scroll. With a null layout manager neither
        // clause matches, and the scroll below still runs.
        if (layoutManager != null && layoutManager.getChildCount() == 0 || layoutManager != null && layoutManager.getChildCount() == 1) {
            return;
        }

        FirebaseUtil.getInstance(getFragmentActivity()).logEvent("highlights__fab_go_to_top", new Bundle());

        GoToTopAction.getInstance().setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(GoToTopAction.getInstance());

        // The smooth scroll produces negative dy values, so the scroll listeners then slide the
        // fabs back and may show the new-offers button.
        rvOffersList.smoothScrollToPosition(0);
    }

    private void animateGoTopFab(ScrolledOfferListEvent show) {
        // Nothing moves while the fab menu is configured as hidden.
        if (!ShowOrGoneFloatingActionButton.getInstance().isVisible()) return;
        int topMargin = 0;

        int heightFabMenu = fabMenu.getMeasuredHeight();
        int padding = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), 16);
        // The hide offset for the go-to-top fab is its width plus two paddings. For a 56 px wide
        // fab at 1x density that is 56 + 16 + 16 = 88 px.
        int widthFabGoTop = padding + fabgotoTop.getMeasuredWidth();

        // At the top the go-to-top fab is hidden and the menu is made visible again.
        if (show.isAtTop()) {
            fabgotoTop.setVisibility(View.INVISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabgotoTop.setVisibility(View.VISIBLE);
        }

        // Scrolling down: the go-to-top fab slides to its resting place and the menu slides down
        // by its own height, out of view. Otherwise the go-to-top fab slides right and the menu
        // returns to 0.
        if (show.isScrollingDown()) {
            fabgotoTop.animate()
                    .setDuration(200)
                    .translationX(topMargin);

            fabMenu.animate()
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                        }
                    })
                    .translationY(heightFabMenu);
        } else {
            fabgotoTop.animate()
                    .setDuration(200)
                    .translationX(widthFabGoTop + padding);
            fabMenu.animate()
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                        }
                    })
                    .translationY(topMargin);
        }
    }

    /**
     * Components shared - view com fragment
     */
    public void StartAnimRulesManagerEvent(StartAnimRulesManagerEvent StartAnimRulesEvent) {
        // A start request while the layout animation is already running is ignored; a stop request
        // always hides and stops it.
        if (layoutAnimation.isStartAnimation() && StartAnimRulesEvent.isStart()) {
            return;
        }

        if (StartAnimRulesEvent.isStart()) {
            layoutAnimation.setVisibility(View.VISIBLE);
            layoutAnimation.startAnimation();
        } else {
            layoutAnimation.setVisibility(View.GONE);
            layoutAnimation.stopAnimation();
        }
    }

    /**
     * Executar fluxo/regras para redirecionamento de privacidade
     */
    private void dismissModalCookies() {
        // Only dismisses when this fragment marked the popup as shown. dismissAllowingStateLoss
        // lets this run from onStop, after state may have been saved.
        if (getFragmentActivity() != null && popupPrivacyPolicy != null) {
            if (isVisiblePopupPrivacyPolicy) {
                isVisiblePopupPrivacyPolicy = false;
                popupPrivacyPolicy.dismissAllowingStateLoss();
            }
        }
    }

    public BottomSheetDialogFragment popupPrivacyPolicy(FragmentActivity fragmentActivity) {
        // Each button dismisses the popup before acting. The parameter shadows the static
        // fragmentActivity field, so the intents use the activity passed in. Any exception during
        // setup yields null.
        final PopupPrivacyPolicy popupPrivacyPolicy = PopupPrivacyPolicy.getInstance();
        try {
            popupPrivacyPolicy.setCancelable(false);
            popupPrivacyPolicy.setOnClickListener(new PopupPrivacyPolicy.OnClickListener() {

                @Override
                public void acceptCookies(View view) {
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    lgpdBusiness.acceptAllCookies();
                }

                @Override
                public void openPreferences(View view) {
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    startActivity(new Intent(fragmentActivity, PolicyCookiesActivity.class));
                }

                @Override
                public void privacyWebView(View view) {
                    popupPrivacyPolicy.dismissAllowingStateLoss();
                    startActivity(new Intent(fragmentActivity, PrivacyWebViewActivity.class));
                }
            });

            return popupPrivacyPolicy;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means the @Subscribe handlers receive events only while the
        // fragment is started.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any popup shown earlier is dismissed first, so showing it again below does not stack
        // two.
        dismissModalCookies();

        // The popup is shown when lgpdBusiness.isCookiesAccepted() returns true and the popup
        // could be built.
        if (getFragmentActivity() != null && lgpdBusiness.isCookiesAccepted()) {
            if (popupPrivacyPolicy != null) {
                isVisiblePopupPrivacyPolicy = true;
                popupPrivacyPolicy.show(getFragmentActivity().getSupportFragmentManager(), "tag");
            }
        }

        // Cookies are synced and then fetched on every resume.
        lgpdBusiness.syncCookies();
        lgpdBusiness.fetchCookies();

        // The new-offers timer restarts only when the list already has items.
        if (adapter != null && adapter.getItemCount() > 0) {
            resetTimer();
        }

        // One-shot flag: it is cleared first, then the list is rebuilt with a layout manager that
        // matches the current tablet mode.
        if (FileUtil.isUpdateTabletMode()) {
            FileUtil.setUpdateTabletMode(false);
            updateRvConfigs();
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop so no bus event reaches the fragment once it is stopped.
        EventBusUtil.getInstance().unregister(this);
        dismissModalCookies();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // Nothing is saved when the layout manager does not exist yet.
            outState.putInt(LIST_POSITION, layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The bundle is null on first creation; if the key is absent, getInt returns 0 and the
            // list scrolls to the top.
            scrollPosition = savedInstanceState.getInt(LIST_POSITION);
            rvOffersList.scrollToPosition(scrollPosition);
        }
    }

    @Nullable
    private static FragmentActivity getFragmentActivity() {
        // Null until an onCreateView ran while attached to an activity.
        return fragmentActivity;
    }

    public Context getApplicationContext() {
        // Requires fragmentActivity to be set; it is dereferenced directly.
        return getFragmentActivity().getApplicationContext();
    }

    /**
     * Eventos publico
     */
    @Override
    public void excludedSuccess() {
        if (btLoadMore != null && btLoadMore.isShown()) {// Após ocultar categoria, remove o botão de novas ofertas
            btLoadMore.setVisibility(View.INVISIBLE);
        }

        // Listeners on the bus learn that an offer was hidden.
        EventBusUtil.getInstance().post(new OfferSuccessfullyHiddenEvent());
    }

    @Override
    public void showLoadingLoadMore(boolean show) {

    }

    @Override
    public void showProgress(boolean show) {
        // VISIBLE or GONE, so a hidden progress container takes no layout space.
        mContainerProgressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isEmptyFirsOfferId() {
        // StringUtils.isEmpty treats both null and "" as empty; the timer uses this to skip its
        // count check.
        return (adapter == null || StringUtils.isEmpty(adapter.getFirstOfferId()));
    }

    public boolean isEmptyLastOfferId() {
        // The cursor marks the end of the loaded data; an empty one stops paging.
        return (adapter == null || StringUtils.isEmpty(adapter.getCursor()));
    }


    /**
     * == Métodos de Callbacks ==
     */
    @Override
    public void failureSend() {
    }

    @Override
    public void sendWithSuccess() {
    }

    @Override
    public void adapterClearData() {
        // The timer is cancelled before the list is emptied so no count check runs against a
        // missing first id; updateAdapter restarts it.
        cancelTimer();
        adapter.clearOffers();
    }

    @Override
    public void updateAdapter(ListOfferResponse listOfferResponse) {
        setLoaded(false);


        // Page 1 means a fresh load, logged here; later pages are logged by loadMore.
        boolean isInitNewSearch = (getTimelineScrolled() == 1);

        if (isInitNewSearch) {
            firebaseUtil.logEvent("paginate__1", new Bundle());
        }

        // Offers come from the presenter's cached list rather than the parameter, and banners are
        // placed using the presenter's last response.
        adapter.addOffers(mTimelinePresenter.getListOffer());
        mTimelineBusiness.addBannerOnAdapter(mTimelinePresenter.getListOfferResponse(), rvOffersList, layoutManager, adapter);

        // The swipe-to-refresh listener is attached only after the first successful load, so
        // swiping before then does nothing.
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        adapter.notifyDataSetChanged();

        rvOffersList.setVisibility(View.VISIBLE);
        resetTimer();
    }

    @Override
    public void failedGetAllOffers() {
        // The last request info is sent as a log before the error state is set and an ErrorEvent
        // is posted.
        mMvpWifiLogPresenter.requestSendLog(getFragmentActivity(), "", CustomRestAdapter.getLastRequestInfo());

        setLoaded(false);
        showError = true;
        EventBusUtil.getInstance().post(new ErrorEvent(true));
    }

    @Override
    public void refreshAuthorizationEvent() {
        // Marks the connection-failure view so its next reload click requests a token refresh.
        mConnectionFailureViewHolder.setReloading(true);
    }

    @Override
    public void failedLoadOfferFilter() {
        EventBusUtil.getInstance().post(new ErrorEvent(true));
    }

    @Override
    public void failedAccessTokeInfo() {
        EventBusUtil.getInstance().post(new ErrorEvent(true));
    }

    @Override
    public void successRemoveLikeOffer(OfferObject offer) {
        // The analytics event name depends on whether the custom timeline is active.
        if (TimelineBusiness.isCustomTimeline()) {
            firebaseUtil.logEventName(getApplicationContext().getString(R.string.event_custom_timeline_unlike_offer));
        } else {
            firebaseUtil.logEventName(getApplicationContext().getString(R.string.event_timeline_unlike_offer));
        }
        adapter.updateOffer(offer);
    }

    @Override
    public void successAddLikeOffer(OfferObject offer) {
        if (TimelineBusiness.isCustomTimeline()) {
            firebaseUtil.logEventName(getApplicationContext().getString(R.string.event_custom_timeline_like));
        } else {
            firebaseUtil.logEventName(getApplicationContext().getString(R.string.event_timeline_like));
            // Only a like on the default timeline is also tagged through InsiderUtil.
            InsiderUtil.tagEvent(getApplicationContext().getString(R.string.event_timeline_like));
        }
        adapter.updateOffer(offer);
    }

    @Override
    public void logEventFailureConnection(int code, String className, String errorMessage) {
        FirebaseUtil.getInstance(getFragmentActivity()).logFailureConnection(code, "timeline", className, errorMessage);
    }

    @Override
    public void failedPaginateOffers() {
    }

    @Override
    public void onSuccessLoadMore(ListOfferResponse response) {
        setLoaded(false);
        // Unlike updateAdapter, the offers come from the response parameter; banners still use the
        // presenter's stored response.
        adapter.addOffers(response.getOffers());
        mTimelineBusiness.addBannerOnAdapter(mTimelinePresenter.getListOfferResponse(), rvOffersList, layoutManager, adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void paginateOfferIsEmpty() {
        // An empty page only clears the loading flag; the counter already advanced in loadMore is
        // kept.
        setLoaded(false);
    }

    @Subscribe
    public void onEvent(Event event) {
        // Only "toolbarLogoClickedEvent" is handled. Jumping to position 2 first keeps the smooth
        // scroll to 0 short however deep the list is; other names are ignored.
        String intent = event.getName();
        switch (intent) {
            case "toolbarLogoClickedEvent":
                rvOffersList.scrollToPosition(2);
                rvOffersList.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void timerCheckForNew() {
        // Waits 1.6 s off the UI thread, then restarts the timer on the UI thread only if the
        // enabled flag is exactly TRUE; null or false leaves it stopped. Any exception in the wait
        // or the post is caught and printed.
        new Thread(() -> {
            try {
                Thread.sleep(1600);

                getFragmentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (mTimerCheckForNewOffersViewModel != null && mTimerCheckForNewOffersViewModel.checkEnabled != null) {
                            if (Boolean.TRUE.equals(mTimerCheckForNewOffersViewModel.isCheckEnabled().getValue())) {
                                mTimerCheckForNewOffers.restart();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void animateNewOffers(int count) {
        // Example: count 1 uses nova_oferta with "1", and count 3 uses novas_ofertas with "3".
        // Counts of 0 or below also use the singular string.
        String message = getApplicationContext().getString(R.string.nova_oferta, String.valueOf(count));

        if (count > 1) {
            message = getApplicationContext().getString(R.string.novas_ofertas, String.valueOf(count));
        }

        // The "appear" event is logged only for a single new offer while the button is not already
        // on screen.
        if (count == 1 && !btLoadMore.isShown()) {
            firebaseUtil.logEvent(getApplicationContext().getString(R.string.event_timeline__refresh_load_highlights_appear), new Bundle());
        }

        btLoadMore.setText(message);
        btLoadMore.setVisibility(View.VISIBLE);
        isShownBtLoadMore = true;
        // isShownBtLoadMore is set first because showFabBtLoadMore only slides the button in when
        // it is true.
        showFabBtLoadMore(true);
    }

    @Override
    public void cancelTimer() {
        // Safe to call before initRvOfferList has created the timer.
        if (mTimerCheckForNewOffers != null) {
            mTimerCheckForNewOffers.cancel();
        }
    }

    @Override
    public void failedExcludeSubcategory() {
        Toast.makeText(getFragmentActivity(), R.string.failed_to_try_to_hide_subcategory, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void failedCategoryExclude() {
        Toast.makeText(getFragmentActivity(), R.string.failed_to_try_to_hide_category, Toast.LENGTH_SHORT).show();
    }

    public void offerDeleted(OfferObject offer) {
        // Removal is followed by a full notify, so every visible row is rebound.
        adapter.removeOffer(offer);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTotalHiddenCategories(int total) {
        // The number of hidden categories becomes the adapter's banner offset.
        adapter.setBannerOffset(total);
    }

    @Override
    public void resetBtnLoadMore() {
        // Only acts while the button is on screen; the flag and text are cleared together so a
        // later show needs a fresh message.
        if (btLoadMore != null && btLoadMore.isShown()) {
            isShownBtLoadMore = false;
            btLoadMore.setVisibility(View.INVISIBLE);
            btLoadMore.setText("");
        }
    }

    public int getTimelineScrolled() {
        return timelineScrolled;
    }

    public void setTimelineScrolled(int timelineScrolled) {
        this.timelineScrolled = timelineScrolled;
    }

    @Override
    public void showConnectionFailure(boolean show) {
        mConnectionFailureViewHolder.setLayoutVisible(show);
    }

    public void loadOffers(boolean isProvided) {
        // isProvided true deletes the "br.com.ADDED_BANNERS" key so banners are placed again;
        // false keeps it, as on the first load and the reload button.
        if (isProvided) HawkUtil.delete("br.com.ADDED_BANNERS");

        showProgress(true);
        // Each call starts its own thread, so two quick calls send two requests. After 700 ms the
        // UI thread picks the default or filtered load, then asks for ratings to be refreshed.
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(700);
                getFragmentActivity().runOnUiThread(() -> {
                    if (CustomRestAdapter.getInstance().isDefaultTimeline()) {
                        mTimelinePresenter.getAllOffers(isProvided);
                    } else {
                        mTimelinePresenter.loadOfferFilter(isProvided);
                    }

                    EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        timer.start();
    }

    @Subscribe
    public void collapseFabMenuEvent(CollapseFabMenuEvent event) {
        // Collapses at once, without the menu's animation.
        fabMenu.collapseImmediately();
    }

    private void resetTimer() {
        //Reset contador para buscar novas ofertas
        if (mTimerCheckForNewOffers != null) {
            // No effect before initRvOfferList has created the timer.
            mTimerCheckForNewOffers.restart();
        }
    }

    public void showFabBtLoadMore(boolean show) {
        // Calls made while a slide runs are dropped, so the button can end up in the state of the
        // earlier call.
        if (btLoadMoreAnimating) return;
        btLoadMoreAnimating = true;

        int height = btLoadMore.getMeasuredHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btLoadMore.getLayoutParams();
        int translate = layoutParams.topMargin;

        // The button slides in only when both the caller asks for it and a message is waiting; in
        // every other case it slides up out of view. Example: height 48 px and top margin 16 px
        // give translationY -64.
        if (show && isShownBtLoadMore) {
            btLoadMore.animate()
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            btLoadMoreAnimating = false;
                        }
                    })
                    .translationY(0);
        } else {
            btLoadMore.animate()
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            btLoadMoreAnimating = false;
                        }
                    })
                    .translationY(-(height + translate));
        }
    }

    private void updateRvConfigs() {
        // Rebuilds the list in place: a new layout manager for the current tablet mode, the
        // adapter refilled from the presenter's cached offers, and banners placed again after
        // their stored key is deleted.
        this.layoutManager = null;
        if (FileUtil.isTablet(getFragmentActivity())) {
            this.layoutManager = new GridLayoutManager(getFragmentActivity(), 2);
        } else {
            this.layoutManager = new LinearLayoutManager(getFragmentActivity());
        }

        rvOffersList.setLayoutManager(this.layoutManager);
        mTimelineBusiness.configureTabletGrid(this.layoutManager);

        adapter.clearOffers();
        adapter.addOffers(mTimelinePresenter.getListOffer());
        HawkUtil.delete("br.com.ADDED_BANNERS");
        mTimelineBusiness.addBannerOnAdapter(mTimelinePresenter.getListOfferResponse(), rvOffersList, layoutManager, adapter);
        adapter.notifyDataSetChanged();

        // scrollTotal restarts at 0 while upDirection keeps its previous value.
        final int[] scrollTotal = {0};
        rvOffersList.clearOnScrollListeners();
        // Unlike the listener in initRvOfferList, this one posts ScrolledOfferListEvent on the bus
        // instead of calling animateGoTopFab, and does not run the drag ListenerListAction.
        rvOffersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy < 0) {
                    if (Math.abs(dy) >= 60) {
                        showFabBtLoadMore(true);
                    } else {
                        if (HighlightedFragment.this.layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                            showFabBtLoadMore(true);
                    }
                } else if (dy > 0) {
                    showFabBtLoadMore(false);
                }

                if (fabIsAnimating) return;

                scrollTotal[0] += dy;

                if (Math.abs(dy) < 10) return;

                if (scrollTotal[0] > 700 && dy > 0) {
                    if (!upDirection) return;
                    upDirection = false;

                    EventBusUtil.getInstance().post(new ScrolledOfferListEvent(false, true));
                } else if (dy < 0) {
                    if (upDirection) return;
                    upDirection = true;

                    EventBusUtil.getInstance().post(new ScrolledOfferListEvent(false, false));
                }
            }
        });

        if (FileUtil.isTablet(getFragmentActivity())) {
            rvOffersList.addOnScrollListener(new EndlessRecyclerViewScrollListener((GridLayoutManager) layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    setLoaded(true);
                    loadMore();
                }
            });
        } else {
            rvOffersList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    setLoaded(true);
                    loadMore();
                }
            });
        }

        // The adapter is set again after the layout manager change, and the timer is restarted.
        rvOffersList.setAdapter(adapter);
        rvOffersList.setItemAnimator(new DefaultItemAnimator());
        rvOffersList.setHasFixedSize(true);
        rvOffersList.setItemViewCacheSize(20);
        rvOffersList.setDrawingCacheEnabled(true);
        adapter.notifyDataSetChanged();
        resetTimer();
    }

    @Subscribe
    public void updateCustomizeTimelineEvent(UpdateCustomizeTimelineEvent event) {
        // Customization changes trigger a full reload with banners cleared.
        showProgress(true);
        loadOffers(true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public LinearLayoutManager getLayoutManager() {
        // Declared as LinearLayoutManager; on tablets this holds the GridLayoutManager subclass.
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void adapterNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
