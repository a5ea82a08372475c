/*
 * Shows the recent-offers timeline and keeps it current. Loading goes through
 * RecentOffersPresenter, which reports back through the MvpView callbacks; fetched pages are
 * posted into RecentOffersViewModel, and observers set up in onViewCreated push them into the
 * adapter after a short delay. A 30-second timer asks the presenter about new offers; when some
 * exist, a load-more banner slides in, and tapping it runs the same refresh routine as
 * swipe-to-refresh. Scroll listeners drive pagination and the slide animations of the go-to-top
 * button, the FAB menu and the banner. The binding and activity live in static fields so that the
 * static onGoToTop can reach them, which means onCreateView must run before anything else touches
 * them.
 */
package br.com.velvilor.app.ui.timeline.recents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.databinding.FragmentRecentOffersBinding;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ErrorEvent;
import br.com.velvilor.app.events.HideRecentOffersBottomSheetEvent;
import br.com.velvilor.app.events.OfferSuccessfullyHiddenEvent;
import br.com.velvilor.app.events.RefreshOfferRatingsEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetRecentEvent;
import br.com.velvilor.app.events.StartAnimRulesManagerEvent;
import br.com.velvilor.app.events.UpdateCustomizeTimelineEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.actions.offer.ILikeOfferContract;
import br.com.velvilor.app.ui.actions.offer.LikeOfferPresenter;
import br.com.velvilor.app.ui.bottomsheet.HideCategoriesBtmSheet;
import br.com.velvilor.app.ui.main.SharedDataViewModel;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.timeline.ConnectionFailureViewHolder;
import br.com.velvilor.app.ui.timeline.ShowOrGoneFloatingActionButton;
import br.com.velvilor.app.ui.timeline.TimerCheckForNewOffersViewModel;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.app.utils.TimerUtil;
import br.com.velvilor.app.utils.ToastUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToTopAction;
import br.com.velvilor.rules_anim_scroll.actions.ListenerListAction;
import br.com.velvilor.rules_anim_scroll.actions.MenuFloatButtonAction;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RecentOffersFragment extends Fragment implements IRecentOffers.MvpView, ILikeOfferContract.MvpView {

    /**
     * Static so that onGoToTop can reach the list; each onCreateView overwrites it, so it refers
     * to the view most recently inflated by any instance of this fragment.
     */
    private static FragmentRecentOffersBinding mBinding;
    /**
     * Set in onCreateView and read by getFragmentActivity, getApplicationContext and the
     * background thread in loadOffers to get back onto the UI thread.
     */
    private static FragmentActivity mFragmentActivity;

    private IRecentOffers.MvpPresenter mRecentOffersPresenter;
    private ILikeOfferContract.MvpPresenter mLikeOfferPresenter;

    private RecentOffersAdapter mAdapter;
    /**
     * Keeps the swipe-refresh routine so the load-more button can run the same reload without the
     * user swiping.
     */
    private SwipeRefreshLayout.OnRefreshListener mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;

    private RecentOffersViewModel mRecentOffersViewModel;
    private TimerCheckForNewOffersViewModel mTimerCheckForNewOffersViewModel;
    private SharedDataViewModel mSharedDataViewModel;

    /**
     * Net vertical scroll distance in pixels, kept in a one-element array; downward deltas raise
     * it and upward deltas lower it, and it is compared against 700 to decide when the go-to-top
     * button appears.
     */
    final int[] total = {0};
    /**
     * Raised when the FAB slide starts and lowered only by the menu animation's end listener;
     * while it is set, the scroll listener stops accumulating deltas.
     */
    public boolean fabIsAnimating = false;

    /**
     * Latch for the FAB state: true while the menu is shown and the go-to-top button is parked
     * off-screen, so that animateGoTopFab runs once per change of direction rather than on every
     * scroll callback.
     */
    private boolean upDirection = true;
    /**
     * Starts true, so the endless scroll listener cannot paginate until the presenter clears it
     * through setLoadingNewOffers.
     */
    private boolean isLoadingNewOffers = true;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    private TimerUtil mTimerCheckForNewOffers;
    /**
     * True while a new-offers banner is pending; showFabBtLoadMore slides the banner into view
     * only when this is set.
     */
    private boolean isShownBtLoadMore = false;
    /**
     * Guards the banner animation: while it is set, further show or hide requests are dropped, not
     * queued.
     */
    public boolean btLoadMoreAnimating = false;

    /**
     * Runs only when the shared FAB visibility singleton reports visible. For a downward scroll it
     * slides the go-to-top button back to translationX 0 and pushes the menu down by its own
     * height. Otherwise it moves the button right by margin + offset, that is, twice the 16dp
     * margin plus the button width, and restores the menu. For example, with 32 px of margin and a
     * 112 px button, the shift is 32 + 144 = 176 px.
     */
    private void animateGoTopFab(ScrolledOfferListEvent event) {
        if(!ShowOrGoneFloatingActionButton.getInstance().isVisible()) return;
        fabIsAnimating = true;

        int buttonMenuHeight = mBinding.fabMenu.getMeasuredHeight();

        int margin = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), 16);
        int buttonHideCategoriesWidth = mBinding.gotoTopFab.getMeasuredWidth();
        int offset = margin + buttonHideCategoriesWidth;

        // Hiding go-to-top also forces the menu visible; in either branch the go-to-top visibility
        // is set before the slide starts.
        if(event.hideGoToTop()) {
            mBinding.gotoTopFab.setVisibility(View.INVISIBLE);
            mBinding.fabMenu.setVisibility(View.VISIBLE);
        } else {
            mBinding.gotoTopFab.setVisibility(View.VISIBLE);
        }

        if (event.isScrollingDown()) {
            mBinding.gotoTopFab.animate()
                .setDuration(200)
                .translationX(0);

            mBinding.fabMenu.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fabIsAnimating = false;
                    }
                }).translationY(buttonMenuHeight);
        } else {
            mBinding.gotoTopFab.animate()
                .setDuration(200)
                .translationX(margin + offset);

            mBinding.fabMenu.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fabIsAnimating = false;
                    }
                }).translationY(0);
        }
    }

    /**
     * Takes the menu's initial visibility from the shared singleton. Expanding the menu marks the
     * menu rule as triggered, executes it and shows the dimming overlay. Collapsing only clears
     * the trigger and hides the overlay; the rule is not executed again.
     */
    private void initListenerFabMenu() {
        mBinding.fabMenu.setVisibility(ShowOrGoneFloatingActionButton.getInstance().getVisibility());
        mBinding.fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                MenuFloatButtonAction.getInstance().setTriggered(true);
                ExecuteAnimationRules.getInstance().execute(MenuFloatButtonAction.getInstance());

                mBinding.backgroundOpacityView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                MenuFloatButtonAction.getInstance().setTriggered(false);
                mBinding.backgroundOpacityView.setVisibility(View.GONE);
            }
        });

        mBinding.addOfferFab.setOnClickListener(view -> {
            // Visitor sessions ("auth_visitor" stored true, default false) get an auth error
            // instead of the submit screen; the menu collapses in both cases.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(),
                    new Intent(getFragmentActivity(), SubmitNewActivity.class), false);
            }
            mBinding.fabMenu.collapseImmediately();
        });

        mBinding.wishlistFab.setOnClickListener(view -> {
            // Collapses before the visitor check, so the menu closes even when the early return
            // below is taken.
            mBinding.fabMenu.collapseImmediately();

            if(HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                return;
            }

            ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), WishlistManageActivity.class), false);
        });
    }

    /**
     * Every reload path clears all scroll listeners and adds fresh ones. Clearing removes the FAB
     * listener too, so both must be re-added, and it keeps duplicate load-more listeners from
     * paging twice. A new endless listener also drops whatever paging state the previous one kept.
     */
    private void initListeners(){
        mConnectionFailureViewHolder.setReloadListener(view -> {
            mBinding.recentOffersList.clearOnScrollListeners();
            mBinding.recentOffersList.addOnScrollListener(getLoadMoreListener());
            mBinding.recentOffersList.addOnScrollListener(getAnimateFabListener());

            loadOffers(true);
        });

        mBinding.recentOffersList.clearOnScrollListeners();
        mBinding.recentOffersList.addOnScrollListener(getLoadMoreListener());
        mBinding.recentOffersList.addOnScrollListener(getAnimateFabListener());

        // The assignment inside the call stores the same lambda in mSwipeRefreshLayout for the
        // load-more button to invoke.
        mBinding.swipeRefreshLayout.setOnRefreshListener(mSwipeRefreshLayout = () -> {
            mBinding.recentOffersList.clearOnScrollListeners();
            mBinding.recentOffersList.addOnScrollListener(getLoadMoreListener());
            mBinding.recentOffersList.addOnScrollListener(getAnimateFabListener());

            loadOffers(true);
        });

        mBinding.gotoTopFab.setOnClickListener(itemView -> {
            onGoToTop();
        });

        // Marks the banner as no longer pending and stops polling; polling restarts through
        // resetTimer once new offers reach the adapter. INVISIBLE keeps the button's layout space,
        // so its measured height stays usable for the hide animation.
        mBinding.loadMoreButton.setOnClickListener(v -> {
            mBinding.fabMenu.collapseImmediately();
            isShownBtLoadMore = false;
            mTimerCheckForNewOffers.stop();
            mBinding.loadMoreButton.setVisibility(View.INVISIBLE);

            FirebaseUtil.getInstance(getFragmentActivity()).logEvent(
                getApplicationContext().getString(R.string.event_timeline_refresh_load_recent),
                new Bundle()
            );

            // Invoking the listener directly does not make the swipe spinner appear; loadOffers
            // shows the progress bar instead.
            mSwipeRefreshLayout.onRefresh();
        });
    }

    /**
     * Both presenters take this fragment as their view, so their results come back through the
     * callback overrides below.
     */
    private void initPresenters(){
        mRecentOffersPresenter = new RecentOffersPresenter(
            this,
            getFragmentActivity(),
            SecurityPreferences.getInstance(getFragmentActivity())
        );

        mLikeOfferPresenter = new LikeOfferPresenter(this,
            OfferRepository.getInstance(),
            UserRepository.getInstance(),
            new SessionManager()
        );
    }

    /**
     * Creates mLinearLayoutManager, which getLoadMoreListener and the FAB scroll listener read, so
     * this must run before initListeners. Tapping an item sends that offer to the like presenter.
     */
    private void initRecyclerList(){
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        mAdapter = new RecentOffersAdapter(getActivity());
        mBinding.recentOffersList.setHasFixedSize(false);
        mBinding.recentOffersList.setLayoutManager(mLinearLayoutManager);
        mBinding.recentOffersList.setAdapter(mAdapter);

        mAdapter.setItemClickListener(offer -> mLikeOfferPresenter.addLikeOffer(offer));
    }

    /**
     * Tied to the view lifecycle owner and scheduled with a 30 000 ms interval. Starting and
     * stopping it are driven by the shared timer observer, resetTimer, cancelTimer and the
     * load-more button.
     */
    private void initTimerCheckForNewOffers() {
        mTimerCheckForNewOffers = new TimerUtil(getViewLifecycleOwner());
        mTimerCheckForNewOffers.schedule(() -> {
            mRecentOffersPresenter.checkNewOffers();
        }, 30 * 1000); // 30s
    }

    /**
     * Static so other code can scroll the timeline to the top through the static binding. A null
     * binding makes it a no-op.
     */
    public static void onGoToTop() {
        if(mBinding != null && mBinding.recentOffersList != null) {

            RecyclerView.LayoutManager layoutManager = null;
            if(FileUtil.isTablet(getFragmentActivity())) {
                layoutManager = mBinding.recentOffersList.getLayoutManager();
            } else {
                layoutManager = (LinearLayoutManager) mBinding.recentOffersList.getLayoutManager();
            }

            // With zero or one child laid out, there is nothing to scroll, so it returns before
            // triggering the rule or logging. A null layout manager skips this guard and scrolls
            // anyway.
            if (layoutManager != null && (layoutManager.getChildCount() == 0 || layoutManager.getChildCount() == 1)) {
                return;
            }

            GoToTopAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(GoToTopAction.getInstance());

            FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__fab_go_to_top", new Bundle());

            mBinding.recentOffersList.smoothScrollToPosition(0);
        }
    }

    /**
     * Restarts polling only when the activity-scoped timer view model has been obtained, which
     * happens in onCreateView.
     */
    private void resetTimer() {
        if (mTimerCheckForNewOffersViewModel != null) mTimerCheckForNewOffers.start();
    }

    /**
     * Called from the shared view model observer, not from the event bus. A repeated start while
     * the animation already runs is ignored; a stop is always applied.
     */
    public void StartAnimRulesManagerEvent(StartAnimRulesManagerEvent event) {
        if(mBinding.layoutAnimation.isStartAnimation() && event.isStart()) return;

        if(event.isStart()) {
            mBinding.layoutAnimation.setVisibility(View.VISIBLE);
            mBinding.layoutAnimation.startAnimation();
        } else {
            mBinding.layoutAnimation.setVisibility(View.GONE);
            mBinding.layoutAnimation.stopAnimation();
        }
    }

    /**
     * A total of 1, and also 0 or less, uses the singular string; more than 1 uses the plural. For
     * example, total 3 gives the plural message with "3" and logs nothing. The appearance event is
     * logged only for a single new offer while the button is not already on screen.
     */
    @Override
    public void animateNewOffers(int total) {
        String message = getApplicationContext().getString(R.string.nova_oferta, String.valueOf(total));
        if(total > 1) {
            message = getApplicationContext().getString(R.string.novas_ofertas, String.valueOf(total));
        }

        if(total == 1 && !mBinding.loadMoreButton.isShown()) {
            FirebaseUtil.getInstance(getFragmentActivity()).logEvent(
                getApplicationContext().getString(R.string.event_timeline__refresh_load_recent_appear),
                new Bundle()
            );
        }

        mBinding.loadMoreButton.setText(message);
        mBinding.loadMoreButton.setVisibility(View.VISIBLE);
        isShownBtLoadMore = true;
        // May do nothing if a banner animation is running, but the pending flag set above lets the
        // next upward scroll show it.
        showFabBtLoadMore(true);
    }

    @Subscribe
    public void bottomSheetOpenEvent(HideRecentOffersBottomSheetEvent bottomFooterHtmlModel) {
        if(HawkUtil.get("auth_visitor", Boolean.FALSE)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
        } else {
            // Logged-in users have no handling for this event
        }
    }

    /**
     * The null check covers calls made before initTimerCheckForNewOffers has created the timer.
     */
    @Override
    public void cancelTimer() {
        if(mTimerCheckForNewOffers != null) mTimerCheckForNewOffers.stop();
    }

    @Override
    public void hideProgress() {
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows progress at once, waits 700 ms on a background thread, then on the UI thread picks a
     * full or filtered load from the shared adapter flag and asks for ratings to refresh.
     * triggerEvent is false for the first load and true for user-driven reloads. If the sleep is
     * interrupted, nothing is loaded and the progress bar stays up.
     */
    public void loadOffers(boolean triggerEvent){
        showProgress();

        Thread thread = new Thread(() -> {
            try{
                Thread.sleep(700);
                mFragmentActivity.runOnUiThread(() -> {
                    if (CustomRestAdapter.getInstance().shouldLoadAllOffers()) {
                        mRecentOffersPresenter.getAllOffers(triggerEvent);
                    } else {
                        mRecentOffersPresenter.loadOfferFilter(triggerEvent);
                    }

                    EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());

                });
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        });

        thread.start();
    }

    @Override
    public void logEventFailureConnection(int i, String realUrl, String method) {
        FirebaseUtil.getInstance(getFragmentActivity()).logFailureConnection(i, "timeline", realUrl, method);
    }

    /**
     * Uses the same full-versus-filtered choice as loadOffers and pages after the presenter's last
     * offer id; results arrive in onSuccessLoadMore.
     */
    private void loadMore(){

        if (CustomRestAdapter.getInstance().shouldLoadAllOffers()) {
            mRecentOffersPresenter.paginateOffers(mRecentOffersPresenter.getAfterOfferId());
        } else {
            mRecentOffersPresenter.paginateOfferFiltered(mRecentOffersPresenter.getAfterOfferId());
        }
    }

    /**
     * RecentOffersViewModel is scoped to this fragment, while the shared-data and timer view
     * models are scoped to the activity, so timer state is shared with anything else in that
     * activity.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentRecentOffersBinding.inflate(inflater, container, false);
        mFragmentActivity = getActivity();

        mRecentOffersViewModel = new ViewModelProvider(this).get(RecentOffersViewModel.class);
        mSharedDataViewModel = new ViewModelProvider(requireActivity()).get(SharedDataViewModel.class);
        mTimerCheckForNewOffersViewModel = ViewModelProviders.of(getActivity()).get(TimerCheckForNewOffersViewModel.class);

        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        EventBusUtil.getInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * The go-to-top button starts 88dp to the right, off-screen. Setup runs in order: presenters,
     * list (which creates the layout manager), listeners, menu, then the timer. The observers are
     * added only after all of that, followed by the first load.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.gotoTopFab.setTranslationX(DisplayDensityUtil.dpToPx(getFragmentActivity(), 88));

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(view);

        initPresenters();
        initRecyclerList();
        initListeners();
        initListenerFabMenu();
        initTimerCheckForNewOffers();

        // True starts the polling timer; false or null stops it.
        mTimerCheckForNewOffersViewModel.isTimerRunning().observe(getViewLifecycleOwner(), timerEnded -> {
            if (mTimerCheckForNewOffers != null) {
                if (timerEnded != null && timerEnded) {
                    mTimerCheckForNewOffers.start();
                } else {
                    mTimerCheckForNewOffers.stop();
                }
            }
        });

        // Non-empty pages are appended after 500 ms, filtered by the hidden category ids. Polling
        // then restarts and the view model list is cleared inside the same delayed block, after
        // the adapter has taken the offers. Empty lists are ignored.
        mRecentOffersViewModel.getOffersLiveData().observe(getViewLifecycleOwner(), offers -> {
            if(offers.size() > 0) {
                mBinding.recentOffersList.postDelayed(() -> {
                    mAdapter.addFilteredOffers(offers, mRecentOffersViewModel.getCategoryIds());
                    mAdapter.refresh();
                    resetTimer();
                    mRecentOffersViewModel.clearOffers();
                }, 500);
            }
        });

        // Offers stored locally replace the adapter content after 600 ms, later than the 500 ms
        // append path. Unlike the path above, the view model is cleared at once rather than inside
        // the delayed block.
        mRecentOffersViewModel.getStoredOffers().observe(getViewLifecycleOwner(), offers -> {
            if(offers.size() > 0) {
                mBinding.recentOffersList.postDelayed(() -> {
                    mAdapter.setOffers(RoomDatabaseRepo.toOfferObjects(offers));
                    mAdapter.refresh();
                }, 600);

                mRecentOffersViewModel.clearLocalOffers();
            }
        });

        mSharedDataViewModel.getStartAnimRules().observe(getViewLifecycleOwner(), isFromAuth -> {
            StartAnimRulesManagerEvent(new StartAnimRulesManagerEvent(isFromAuth));
        });

        loadOffers(false);
    }

    /**
     * Requests that arrive mid-animation are dropped. The banner is shown (translationY 0) only
     * when show is true and a banner is pending; anything else hides it by moving it up by its
     * height plus top margin. For example, a 48 px button with a 16 px margin ends at -64. A show
     * request with no pending banner therefore hides it.
     */
    public void showFabBtLoadMore(boolean show) {
        if (btLoadMoreAnimating) return;
        btLoadMoreAnimating = true;
        int heightBtMyWish = mBinding.loadMoreButton.getMeasuredHeight();
        int marginTop = ((ViewGroup.MarginLayoutParams) mBinding.loadMoreButton.getLayoutParams()).topMargin;

        if (show && isShownBtLoadMore) {
            mBinding.loadMoreButton.animate()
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
            mBinding.loadMoreButton.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        btLoadMoreAnimating = false;
                    }
                })
                .translationY(-(heightBtMyWish + marginTop));
        }
    }

    @Override
    public void showProgress() {
        // Also makes the list visible, which undoes any earlier hiding of it.
        mBinding.recentOffersList.setVisibility(View.VISIBLE);
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The custom timeline and the standard timeline log different events, and only the standard
     * timeline is also tagged through Insider. The adapter then redraws the returned offer.
     */
    @Override
    public void successAddLike(OfferObject offer) {

        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(getFragmentActivity());

        if (TimelineBusiness.isCustomTimeline()) {
            firebaseUtil.logSimpleEvent(getApplicationContext().getString(R.string.event_custom_timeline_like));
        }else{
            firebaseUtil.logSimpleEvent(getApplicationContext().getString(R.string.event_timeline_like));
            InsiderUtil.tagEvent(getApplicationContext().getString(R.string.event_timeline_like));
        }

        mAdapter.updateOffer(offer);
    }

    /**
     * Same split as successAddLike, but without an Insider tag.
     */
    @Override
    public void successRemoveLike(OfferObject offer) {

        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(getFragmentActivity());

        if (TimelineBusiness.isCustomTimeline()){
            firebaseUtil.logSimpleEvent(getApplicationContext().getString(R.string.event_custom_timeline_unlike_offer));
        }else{
            firebaseUtil.logSimpleEvent(getApplicationContext().getString(R.string.event_timeline_unlike_offer));
        }

        mAdapter.updateOffer(offer);
    }

    /**
     * After 1.6 s on a background thread, it restarts polling on the UI thread only if the shared
     * timer LiveData currently holds true.
     */
    @Override
    public void timerCheckForNew(){
        new Thread(() -> {
            try{
                Thread.sleep(1600);

                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mTimerCheckForNewOffersViewModel != null && mTimerCheckForNewOffersViewModel.isTimerRunning() != null) {
                            if(Boolean.TRUE.equals(mTimerCheckForNewOffersViewModel.isTimerRunning().getValue())) {
                                resetTimer();
                            }
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Copies the offers into a new list before posting, so the view model does not hold the DTO's
     * list; the observer in onViewCreated appends it.
     */
    @Override
    public void updateAdapter(BestOfferDTO bestOfferDTO) {
        List<OfferObject> obj = new ArrayList<>(bestOfferDTO.getOffers());
        mRecentOffersViewModel.postOffers(obj);
    }

    /**
     * Changing the timeline customization triggers a full reload with the event flag set.
     */
    @Subscribe
    public void updateCustomizeTimelineEvent(UpdateCustomizeTimelineEvent updateCustomizeTimelineEvent){loadOffers(true);}

    /**
     * The number of hidden categories is passed to the adapter as its highlight position.
     */
    @Override
    public void updateTotalHiddenCategories(int count) {
        mAdapter.setHighlightPosition(count);
    }

    /**
     * Replaces the whole adapter content with the returned DTO and restarts polling.
     */
    @Override
    public void updateAdapterHideCategories(BestOfferDTO bestOfferDTO) {
        mAdapter.replaceOffers(bestOfferDTO);
        resetTimer();
    }

    /**
     * Stores the ids in the view model so later pages appended by the offers observer are filtered
     * with them, marks matching offers already shown, and refreshes on the next frame.
     */
    @Override
    public void updateLikedOffersAdapter(List<String> categoryIds) {
        mRecentOffersViewModel.setCategoryIds(categoryIds);
        mAdapter.markHiddenOffers(categoryIds);
        mBinding.recentOffersList.post(() -> {
            mAdapter.refresh();
        });
    }

    /**
     * Opens the options sheet for the tapped offer. Visitors are blocked from hiding a category or
     * subcategory, but cancel and share work for every user. Hide results come back through
     * excludedSuccess or the failure callbacks.
     */
    @Subscribe
    public void bottomSheetOpenEvent(ShareOfferBottomSheetRecentEvent mOffersBottomSheetEvent) {
        HideCategoriesBtmSheet hideCategoriesBtmSheet = HideCategoriesBtmSheet.getInstance(
            mOffersBottomSheetEvent.getOffer(),
            mOffersBottomSheetEvent.getPosition()
        );

        hideCategoriesBtmSheet.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void cancel() {
                FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_hide_cancel", new Bundle());
            }

            @Override
            public void categoryOnClick(String category) {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                    return;
                }

                FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_hide_cat", new Bundle());
                mRecentOffersPresenter.setCategoryExclude(category);
            }

            @Override
            public void subcategoryClick(String subcategory) {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                    return;
                }

                FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_hide_sub", new Bundle());
                mRecentOffersPresenter.setSubcategoryExclude(subcategory);
            }

            @Override
            public void shareOfferOnClick(ShareActionEvent shareActionEvent) {
                EventBusUtil.getInstance().post(shareActionEvent);
            }
        });
        hideCategoriesBtmSheet.show(getFragmentActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Each callback does three things. While the user drags, it re-sets the rule listener to log
     * the ease name and executes the list rule. It shows or hides the load-more banner. It swaps
     * the FAB menu and the go-to-top button based on the accumulated distance.
     */
    private RecyclerView.OnScrollListener getAnimateFabListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {

                    ListenerListAction.getInstance().setOnEventListener(ease ->
                        FirebaseUtil.getInstance(getFragmentActivity()).logSimpleEvent(ease.getName())
                    );
                     ExecuteAnimationRules.getInstance().execute(ListenerListAction.getInstance());
                }

                // For example, dy = -80 shows the banner; dy = -30 shows it only when the first
                // item is fully visible; any downward dy hides it.
                if (dy < 0) {
                    if (Math.abs(dy) >= 60) {
                        showFabBtLoadMore(true);
                    } else {
                        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            showFabBtLoadMore(true);
                        }
                    }
                } else if (dy > 0) {
                    showFabBtLoadMore(false);
                }

                // Deltas arriving while the FAB slide runs are not added to the total.
                if (fabIsAnimating) return;

                total[0] += dy;

                // Deltas under 10 px still count toward the total but never flip the FAB state.
                if (Math.abs(dy) < 10) return;

                // For example, once the net distance passes 700 px, a downward delta of 15 swaps
                // in the go-to-top button once, and later downward deltas return at the latch. Any
                // upward delta of 10 px or more swaps back, whatever the total.
                if (total[0] > 700 && dy > 0) {
                    if (!upDirection) return;
                    upDirection = false;

                    ScrolledOfferListEvent scrolledOfferListEvent = new ScrolledOfferListEvent(
                        false,
                        true
                    );

                    animateGoTopFab(scrolledOfferListEvent);
                } else if (dy < 0) {

                    if (upDirection) return;
                    upDirection = true;

                    ScrolledOfferListEvent scrolledOfferListEvent = new ScrolledOfferListEvent(
                        false,
                        false
                    );

                    animateGoTopFab(scrolledOfferListEvent);
                }
            }
        };
    }

    public static FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    /**
     * Pagination is skipped while the presenter has flagged a load in progress.
     */
    private RecyclerView.OnScrollListener getLoadMoreListener() {
        return new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int itemCount, RecyclerView view) {
                if (!isLoadingNewOffers()) loadMore();
            }
        };
    }

    public static RecentOffersFragment newInstance() {
        return new RecentOffersFragment();
    }

    public boolean isLoadingNewOffers() {
        return isLoadingNewOffers;
    }

    @Override
    public void adapterClearData() {
        mAdapter.clearOffers();
    }

    @Override
    public void adapterNotifyDataSetChanged() {

    }

    @Override
    public void excludedSuccess() {
        EventBusUtil.getInstance().post(new OfferSuccessfullyHiddenEvent());
    }

    @Override
    public void failedAccessTokeInfo() {

    }

    @Override
    public void failedCategoryExclude() {
        ToastUtil.show(getFragmentActivity(), R.string.failed_to_try_to_hide_category);
    }

    @Override
    public void failedExcludeSubcategory() {
        ToastUtil.show(getFragmentActivity(), R.string.failed_to_try_to_hide_subcategory);
    }

    /**
     * A failed full load and a failed filtered load both post the same error event.
     */
    @Override
    public void failedGetAllOffers() {
        EventBusUtil.getInstance().post(new ErrorEvent(true));
    }

    @Override
    public void failedLikedOffer() {

    }

    /**
     * Uses the application context from the static activity, so the toast does not depend on this
     * fragment's view.
     */
    @Override
    public void failedLoadLikeOffers() {
        ToastUtil.show(getApplicationContext(), R.string.failed_like_offer);
    }

    @Override
    public void failedLoadOfferFilter() {
        EventBusUtil.getInstance().post(new ErrorEvent(true));
    }

    @Override
    public void failedLoadOfferRatings() {

    }

    @Override
    public void failedPaginateOffers() {

    }

    /**
     * Relies on the static activity, so it is usable only after onCreateView has set it.
     */
    public Context getApplicationContext() {
        return getFragmentActivity().getApplicationContext();
    }

    /**
     * Lets the offers presenter start loading liked offers through the like presenter.
     */
    @Override
    public void initLoadLikes() {
        mLikeOfferPresenter.loadLikedOffers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Goes through the same view model path as updateAdapter, so the page is appended after the
     * observer's 500 ms delay.
     */
    @Override
    public void onSuccessLoadMore(BestOfferDTO bestOfferDTO) {
        mRecentOffersViewModel.postOffers(new ArrayList<>(bestOfferDTO.getOffers()));
    }

    @Override
    public void paginateOfferIsEmpty() {

    }

    /**
     * Puts the connection-failure view into its reloading state.
     */
    @Override
    public void refreshAuthorizationEvent() {
        mConnectionFailureViewHolder.setReloading(true);
    }

    @Override
    public void resetBtnLoadMore() {

    }

    /**
     * Written by the presenter; read by the load-more listener to block pagination while a load
     * runs.
     */
    @Override
    public void setLoadingNewOffers(boolean loadingNewOffers) {
        this.isLoadingNewOffers = loadingNewOffers;
    }

    @Override
    public void showConnectionFailure(boolean show) {
        mConnectionFailureViewHolder.setLayoutVisible(show);
    }

    @Override
    public void showLoadingLoadMore(boolean show) {

    }

    @Override
    public void successFetchAllOfferRatings(List<Object> offerRatings) {

    }
}
