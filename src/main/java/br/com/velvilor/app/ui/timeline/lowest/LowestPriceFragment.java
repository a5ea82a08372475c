/*
 * Shows lowest-price offers in a RecyclerView, loading the first page through the presenter and
 * further pages as the user nears the end of the list. The presenter reports back through the view
 * callbacks, and offer lists pass through the view model's LiveData, which this fragment observes
 * and hands to the adapter after a short delay. A scroll listener sums scroll distance to slide
 * the go-to-top button in and the floating menu down, and scrolling or expanding the menu feeds
 * the shared animation-rule singletons. The binding and host activity sit in static fields so the
 * static onGoToTop can reach them; they are set in onCreateView and cleared in onDestroyView.
 * Event-bus delivery runs only between onStart and onStop.
 */
package br.com.velvilor.app.ui.timeline.lowest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.databinding.FragmentLowestOffersBinding;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.RefreshOfferRatingsEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetLowestPriceEvent;
import br.com.velvilor.app.events.StartAnimRulesManagerEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.bottomsheet.HideCategoriesBtmSheet;
import br.com.velvilor.app.ui.main.SharedDataViewModel;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.timeline.ConnectionFailureViewHolder;
import br.com.velvilor.app.ui.timeline.ShowOrGoneFloatingActionButton;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.interaction.ScaleTranslationXAnimation;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToTopAction;
import br.com.velvilor.rules_anim_scroll.actions.ListenerListAction;
import br.com.velvilor.rules_anim_scroll.actions.MenuFloatButtonAction;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LowestPriceFragment extends BaseFragment implements ILowestPriceContract.MvpView {

    /**
     * Created in onViewCreated, so it is null before then; both the first load and the load-more
     * listener go through it.
     */
    private ILowestPriceContract.MvpPresenter mvpPresenter;

    private static final String filterName = "timeline_top";
    /**
     * Set once, the first time a downward scroll reaches the end of the list, so the end-page
     * analytics event is logged at most once; nothing in this class resets it.
     */
    private boolean endPage = false;
    /**
     * Holds a GridLayoutManager on tablets and a LinearLayoutManager otherwise; the grid type
     * extends the linear one, so findFirstVisibleItemPosition in the scroll listener works for
     * both.
     */
    private LinearLayoutManager mLayoutManager;
    private LowestPriceAdapter mLowestPriceAdapter;
    private ISessionManager mISessionManager;
    private FirebaseUtil firebaseUtil;
    private ScaleTranslationXAnimation scaleTranslationXAnimation;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    /**
     * Static, so it is shared by every instance of this fragment and readable from the static
     * onGoToTop and getFragmentActivity.
     */
    private static FragmentActivity fragmentActivity;
    private static FragmentLowestOffersBinding mBinding;
    private LowestPriceViewModel mViewModel;
    private SharedDataViewModel mSharedDataViewModel;
    /**
     * While true, onScrolled returns before adding to the scroll total; the end listeners of both
     * menu animations set it back to false.
     */
    private boolean fabIsAnimating = false;
    /**
     * True while the buttons are in their scrolled-up layout; flipping it on each change of
     * direction makes each direction start one animation, not one per scroll callback.
     */
    private boolean upDirection = true;
    /**
     * Running sum of every vertical delta seen by onScrolled, positive downward, so it follows the
     * net distance scrolled; nothing in this class resets it.
     */
    private final int[] total = new int[]{0};
    /**
     * Starts true so the load-more listener asks for nothing until the presenter reports the first
     * request finished.
     */
    private boolean isLoadingNewOffers = true;

    public static LowestPriceFragment getNewInstance() {
        return new LowestPriceFragment();
    }

    /**
     * Slides the two buttons according to the event's direction: scrolling down brings the
     * go-to-top button in to translationX 0 and moves the menu down by its own height; scrolling
     * up does the reverse. Nothing happens while the shared visibility switch hides the buttons.
     */
    private void animateGoTopFab(ScrolledOfferListEvent event) {
        if (!ShowOrGoneFloatingActionButton.getInstance().isVisible()) {
            return;
        }
        // Measured sizes are 0 until the view has been laid out, in which case the menu does not
        // move.
        int fabHeight = mBinding.fabMenu.getMeasuredHeight();
        // Hidden offset of the go-to-top button is margin + width + margin; at a density of 2,
        // 16dp is 32px, so a 112px-wide button is pushed 32 + 112 + 32 = 176px to the right.
        int fabMarginRight = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), (float) 16);
        int fabGoTopMarginRight = fabMarginRight + mBinding.fabGotoTop.getMeasuredWidth() + fabMarginRight;
        // A hidden go-to-top button makes the menu visible, so one of the two buttons is always on
        // screen in that case.
        if (event.isGoToTopHidden()) {
            mBinding.fabGotoTop.setVisibility(View.INVISIBLE);
            mBinding.fabMenu.setVisibility(View.VISIBLE);
        } else {
            mBinding.fabGotoTop.setVisibility(View.VISIBLE);
        }
        if (event.isScrollingDown()) {
            mBinding.fabGotoTop.animate().setDuration(200).translationX(0);
            mBinding.fabMenu.animate().setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            fabIsAnimating = false;
                        }
                    }).translationY(fabHeight);
        } else {
            // Scrolling up: the go-to-top button slides out to the right and the menu returns to
            // its resting position.
            mBinding.fabGotoTop.animate().setDuration(200).translationX(fabGoTopMarginRight);
            mBinding.fabMenu.animate().setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            fabIsAnimating = false;
                        }
                    }).translationY(0);
        }
    }

    /**
     * Builds the adapter for this timeline's filter and picks the layout; both scroll listeners
     * are built from mLayoutManager, so this must run before initListeners.
     */
    private void configRecyclerView() {
        mLowestPriceAdapter = new LowestPriceAdapter(getFragmentActivity(), filterName, true);
        // Tablets get a two-column grid; phones get a single column.
        if (FileUtil.isTablet(getFragmentActivity())) {
            mLayoutManager = new GridLayoutManager(getFragmentActivity(), 2);
        } else {
            mLayoutManager = new LinearLayoutManager(getFragmentActivity());
        }
        mBinding.recyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that its own size may change with the adapter's contents.
        mBinding.recyclerView.setHasFixedSize(false);
        mBinding.recyclerView.setAdapter(mLowestPriceAdapter);
    }

    /**
     * Shows the progress bar at once, then a background thread waits 700 ms and, back on the UI
     * thread, asks the presenter for the first page and posts a rating refresh event. An
     * interrupted wait is only printed, and nothing is requested.
     */
    private void fetchData() {
        showProgress();
        // Waits briefly off the UI thread before requesting the offers
        new Thread(() -> {
            try {
                Thread.sleep(700);
                getFragmentActivity().runOnUiThread(() -> {
                    mvpPresenter.requestData();
                    EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Wires the menu buttons. Visitors who are not signed in get an AuthErrorEvent in place of the
     * add-offer or wishlist screen, and the menu is collapsed after either choice.
     */
    private void initListenerFabMenu() {
        mBinding.fabMenu.setVisibility(ShowOrGoneFloatingActionButton.getInstance().getVisibility());
        mBinding.fabGotoTop.setOnClickListener(view -> onGoToTop());
        mBinding.fabAddOffer.setOnClickListener(view -> {
            if (mISessionManager.isAuthVisitor()) {
                firebaseUtil.logEvent("timeline_top__fab_add_offer_unlogged", new Bundle());
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                firebaseUtil.logEvent("timeline_top__fab_add_offer_logged", new Bundle());
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), SubmitNewActivity.class), false);
            }
            mBinding.fabMenu.collapseImmediately();

        });
        mBinding.fabWishlist.setOnClickListener(view -> {
            firebaseUtil.logEvent("timeline_top__fab_wishlist", new Bundle());
            mBinding.fabMenu.collapseImmediately();
            if (mISessionManager.isAuthVisitor()) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            } else {
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), WishlistManageActivity.class), false);
            }
        });
        // Expanding the menu activates the menu rule, runs the animation rules and shows the
        // dimmed background; collapsing only deactivates the rule and hides the background.
        mBinding.fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                MenuFloatButtonAction.getInstance().setActive(true);
                ExecuteAnimationRules.getInstance().execute(MenuFloatButtonAction.getInstance());
                firebaseUtil.logEvent("timeline_top__fab", new Bundle());
                mBinding.viewBgOpacityFab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                MenuFloatButtonAction.getInstance().setActive(false);
                firebaseUtil.logEvent( "timeline_top__fab_close", new Bundle());
                mBinding.viewBgOpacityFab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reload and pull-to-refresh both drop every scroll listener and attach new ones before
     * fetching, so listeners never stack up and any state kept by the old load-more listener
     * starts over.
     */
    private void initListeners() {
        mConnectionFailureViewHolder.setReloadListener(view -> {
            mBinding.recyclerView.clearOnScrollListeners();
            mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
            mBinding.recyclerView.addOnScrollListener(getOnScrollListener());
            fetchData();
        });
        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> {
            firebaseUtil.logEvent("timeline_top__refresh", new Bundle());
            mBinding.recyclerView.clearOnScrollListeners();
            mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
            mBinding.recyclerView.addOnScrollListener(getOnScrollListener());
            fetchData();
        });
        // First attachment of the two scroll listeners, made when the view is created.
        mBinding.recyclerView.clearOnScrollListeners();
        mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
        mBinding.recyclerView.addOnScrollListener(getOnScrollListener());
    }

    /**
     * Static so it can be called without an instance; it relies on the static binding and returns
     * quietly once the view has been destroyed.
     */
    public static void onGoToTop() {
        if (mBinding == null || mBinding.recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager;
        if (FileUtil.isTablet(getFragmentActivity())) {
            layoutManager = (GridLayoutManager) (mBinding.recyclerView.getLayoutManager());
        } else {
            layoutManager = (LinearLayoutManager) (mBinding.recyclerView.getLayoutManager());
        }
        if (layoutManager != null) {
            // Counts attached child views, not adapter items: with zero or one view on screen
            // there is nothing to scroll back through, so no rule runs and nothing is logged.
            if (layoutManager.getChildCount() == 0 ||
                    layoutManager.getChildCount() == 1) {
                return;
            }
        }
        // The go-to-top rule is marked active and run before the smooth scroll to the first
        // position starts.
        GoToTopAction.getInstance().setActive(true);
        ExecuteAnimationRules.getInstance().execute(GoToTopAction.getInstance());
        FirebaseUtil.getInstance(getFragmentActivity()).logEvent( "timeline_top__fab_go_to_top", new Bundle());
        (mBinding.recyclerView).smoothScrollToPosition(0);
    }

    /**
     * Called from the shared LiveData observer in onViewCreated, not through the bus. A start
     * request is ignored while the animation already runs; a stop request always hides and stops
     * it.
     */
    public void StartAnimRulesManagerEvent(StartAnimRulesManagerEvent event) {
        if (mBinding.layoutAnimation.isStartAnimation() && event.isStart()) {
            return;
        }
        if (event.isStart()) {
            mBinding.layoutAnimation.setVisibility(View.VISIBLE);
            mBinding.layoutAnimation.startAnimation();
        } else {
            mBinding.layoutAnimation.setVisibility(View.GONE);
            mBinding.layoutAnimation.stopAnimation();
        }
    }

    /**
     * Bus subscriber, delivered only while registered between onStart and onStop. It opens the
     * hide-categories sheet for the event's offer; category clicks do nothing here, a share choice
     * is posted back on the bus and a cancel is logged.
     */
    @Subscribe
    public void bottomSheetOpenEvent(ShareOfferBottomSheetLowestPriceEvent event) {
        HideCategoriesBtmSheet sheet = HideCategoriesBtmSheet.getInstance(event.getOffer(), event.getOrigin());
        sheet.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void categoryOnClick(String listener) {
            }

            @Override
            public void subcategoryClick(String listener) {
            }

            @Override
            public void shareOfferOnClick(ShareActionEvent event) {
                EventBusUtil.getInstance().post(event);
            }

            @Override
            public void cancel() {
                FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_hide_cancel", new Bundle());
            }
        });
        sheet.show(getFragmentActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void hideProgress() {
        // An answer can arrive after the view, and with it the binding, is gone.
        if (mBinding == null) return;
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The static activity must be set before getFragmentActivity is used on the animation line
     * below.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentActivity = requireActivity();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_lowest_offers,
                container, false);
        mViewModel = new ViewModelProvider(this).get(LowestPriceViewModel.class);
        scaleTranslationXAnimation = ScaleTranslationXAnimation.create(getFragmentActivity());
        // Scoped to the activity, unlike mViewModel, so its start-animation flag is shared with
        // other screens of the same activity.
        mSharedDataViewModel = new ViewModelProvider(requireActivity()).get(SharedDataViewModel.class);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the static fields only when they still belong to this fragment's view, so a newer
        // instance that has already overwritten them keeps its own.
        if (mBinding != null && mBinding.getRoot() == getView()) {
            mBinding = null;
            fragmentActivity = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The go-to-top button starts 88dp to the right, off its resting spot, until a downward
        // scroll brings it in.
        mBinding.fabGotoTop.setTranslationX(DisplayDensityUtil.dpToPx(getFragmentActivity(), (float) 88));
        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(view);
        firebaseUtil = FirebaseUtil.getInstance(getFragmentActivity());
        mISessionManager = new SessionManager();
        mvpPresenter = new LowestPricePresenter(this, OfferRepository.getInstance(), WishlistRepository.getInstance());
        configRecyclerView();
        initListeners();
        initListenerFabMenu();
        // Each non-empty list is appended after 500 ms and then cleared from the view model, so a
        // recreated view does not append the same offers again; empty lists are skipped.
        mViewModel.getOffers().observe(getViewLifecycleOwner(), offers -> {
            if (offers.size() > 0) {
                mBinding.recyclerView.postDelayed(() -> {
                    mLowestPriceAdapter.addOffers(offers);
                    mLowestPriceAdapter.refreshAdapter();
                    mViewModel.clearOffers();
                }, 500);
            }
        });
        // Stored offers are converted from database rows and replace every card after 600 ms, then
        // are cleared the same way.
        mViewModel.getStoredOffers().observe(getViewLifecycleOwner(), listOffersDb -> {
            if (listOffersDb.size() > 0) {
                mBinding.recyclerView.postDelayed(() -> {
                    mLowestPriceAdapter.replaceOffers(RoomDatabaseRepo.toOfferObjects(listOffersDb));
                    mViewModel.clearStoredOffers();
                }, 600);
            }
        });
        mSharedDataViewModel.getStartAnimRules().observe(getViewLifecycleOwner(), aBoolean -> {
            StartAnimRulesManagerEvent(new StartAnimRulesManagerEvent(aBoolean));
        });
        // First load of the list, made after the adapter and listeners are in place.
        fetchData();
    }

    @Override
    public void showProgress() {
        mBinding.recyclerView.setVisibility(View.VISIBLE);
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    public static FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Asks for the next page with the adapter's cursor, but only while no request is in flight;
     * the presenter clears the flag on success and on error.
     */
    private RecyclerView.OnScrollListener getLoadMoreListener() {
        return new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLoadingNewOffers()) {
                    mvpPresenter.requestNewOffers(mLowestPriceAdapter.getCursor());
                }
            }
        };
    }

    /**
     * Logs the end-page event, feeds the list rule while the user drags, then updates the running
     * scroll total and moves the buttons. Each direction change animates once.
     */
    private RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dX, int dY) {
                super.onScrolled(recyclerView, dX, dY);
                // End of list is reached when visible views plus the first visible position reach
                // the item count: 5 visible from position 15 of 20 gives 20 >= 20, and it only
                // counts on a downward move of at least 10px.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount &&
                        dY >= 10) {
                    if (!endPage) {
                        endPage = true;
                        firebaseUtil.logEvent("timeline_top__end_page", new Bundle());
                    }
                }
                // While the finger drags, the list rule gets a listener that logs each rule event
                // by name, and the rules run again on every such callback.
                if (recyclerView.getScrollState() ==
                        RecyclerView.SCROLL_STATE_DRAGGING) {
                    ListenerListAction.getInstance().setListener(event -> FirebaseUtil.getInstance(getFragmentActivity()).logEventName(event.getName()));
                    ExecuteAnimationRules.getInstance().execute(ListenerListAction.getInstance());
                }
                if (fabIsAnimating) {
                    return;
                }
                // The total takes every delta, including moves under 10px that are then ignored
                // for the buttons.
                total[0] = total[0] + dY;
                if (Math.abs(dY) < 10) {
                    return;
                }
                // Trace: deltas 300, 300, 150 give a total of 750 on a downward move, so
                // upDirection flips to false and the scrolling-down layout is shown; further
                // downward moves return early.
                if (total[0] > 700 && dY > 0) {
                    if (upDirection) {
                        upDirection = false;
                    } else {
                        return;
                    }
                    ScrolledOfferListEvent event =
                            new ScrolledOfferListEvent(false, true);
                    animateGoTopFab(event);
                } else {
                    // Continuing the trace, a delta of -20 brings the total to 730 and, with
                    // upDirection false, flips it back and shows the scrolling-up layout.
                    if (dY < 0) {
                        if (!upDirection) {
                            upDirection = true;
                            ScrolledOfferListEvent event =
                                    new ScrolledOfferListEvent(false, false);
                            animateGoTopFab(event);

                        }
                    }
                }
            }
        };
    }

    @Override
    public void adapterNotifyDataChanged() {
    }

    /**
     * Called by the presenter just before a first page is handed over, so that page replaces the
     * cards; the new offers arrive 500 ms later through the observer.
     */
    @Override
    public void clearDataAdapter() {
        mLowestPriceAdapter.clearCards();
    }

    public boolean isLoadingNewOffers() {
        return isLoadingNewOffers;
    }

    @Override
    public void setLoadingRequest(boolean loadingRequest) {
        isLoadingNewOffers = loadingRequest;
    }

    @Override
    public void showFailedLoadOffers(boolean valid) {
        mConnectionFailureViewHolder.setLayoutVisible(valid);
    }

    /**
     * Goes through the view model, not straight to the adapter; the observer in onViewCreated
     * appends the list.
     */
    @Override
    public void updateUi(List<OfferObject> offers) {
        mViewModel.setOffers(offers);
    }
}
