/*
 * Shows a paged, pull-to-refresh list of offers, with like toggling, a floating action menu and a
 * go-to-top button that slide in or out as the user scrolls. Offers come from the presenter's
 * callbacks into a ViewModel LiveData, and an observer appends each non-empty batch to the
 * adapter. Offers stored in Room are loaded the same way. The binding and host activity are kept
 * in static fields so the static onGoToTop and getFragmentActivity can reach them, which means
 * onCreateView must run before any of those are used. onViewCreated wires presenters, list,
 * listeners and observers, then requests the first page about 700 ms later on a worker thread.
 * Otto bus events are received only between onStart and onStop.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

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
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.databinding.FragmentOffersHighBinding;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.RefreshOfferRatingsEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetInHighEvent;
import br.com.velvilor.app.events.StartAnimRulesManagerEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.DayStartInHighEvent;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.actions.offer.ILikeOfferContract;
import br.com.velvilor.app.ui.actions.offer.LikeOfferPresenter;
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
import br.com.velvilor.app.utils.ToastUtil;
import br.com.velvilor.interaction.ScaleTranslationXAnimation;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToTopAction;
import br.com.velvilor.rules_anim_scroll.actions.ListenerListAction;
import br.com.velvilor.rules_anim_scroll.actions.MenuFloatButtonAction;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;

import java.util.List;

public class OffersInHighFragment extends BaseFragment implements IOffersInHighContract.MvpView, ILikeOfferContract.MvpView {

    /**
     * Running total of vertical scroll in pixels, summed by the FAB scroll listener, which hides
     * the menu only once this total passes 700 while scrolling down.
     */
    final int[] total = {0};
    /**
     * While true, the FAB scroll listener returns before adding to the total. Each FAB animation's
     * end callback sets it back to false.
     */
    public boolean fabIsAnimating = false;
    /**
     * Static and set in onCreateView, so the static helpers read the activity of the most recently
     * created view.
     */
    private static FragmentActivity mFragmentActivity;
    private IOffersInHighContract.MvpPresenter mHighOfferPresenter;
    private ILikeOfferContract.MvpPresenter mLikeOfferPresenter;
    private LinearLayoutManager mLinearLayoutManager;
    private OffersInHighAdapter mAdapter;
    /**
     * Static so onGoToTop, a static method called from the click listener, can reach the list
     * without an instance.
     */
    private static FragmentOffersHighBinding mBinding;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    private ScaleTranslationXAnimation scaleTranslationXAnimation;
    private OffersInHighViewModel mViewModel;
    private SharedDataViewModel mSharedDataViewModel;
    /**
     * True while the menu is shown and the go-to-top button is hidden. Each direction change flips
     * it once, so repeated scroll frames in the same direction do not restart the animation.
     */
    private boolean upDirection = true;
    /**
     * Starts true so the load-more listener makes no page request until the presenter calls
     * setLoadingNewOffers(false).
     */
    private boolean isLoadingNewOffers = true;

    public OffersInHighFragment() {
    }

    public static OffersInHighFragment getNewInstance() {
        return new OffersInHighFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offers_high, container, false);
        mFragmentActivity = getActivity();
        // This ViewModel is scoped to the fragment, while the shared one below is scoped to the
        // activity, so the start-animation events can come from elsewhere in that activity.
        mViewModel = new ViewModelProvider(this).get(OffersInHighViewModel.class);
        // getFragmentActivity reads the static field assigned one line above, so these two lines
        // must stay in this order.
        mSharedDataViewModel = new ViewModelProvider(getFragmentActivity()).get(SharedDataViewModel.class);
        scaleTranslationXAnimation = ScaleTranslationXAnimation.create(getFragmentActivity());
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        // Registers before super.onStart and unregisters in onStop, so the @Subscribe methods get
        // events only while the fragment is started.
        EventBusUtil.getInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The go-to-top button starts shifted 88 dp to the right, off screen, until a downward
        // scroll slides it back to translation 0.
        mBinding.fabGotoTop.setTranslationX(DisplayDensityUtil.dpToPx(getFragmentActivity(), 88));

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(view);

        // initRecyclerList must run before initListeners, because getLoadMoreListener builds its
        // listener from mLinearLayoutManager, which initRecyclerList assigns.
        initPresenters();
        initRecyclerList();
        initListeners();
        initListenerFabMenu();

        // Empty lists are skipped, so the progress bar stays visible until a batch with at least
        // one offer arrives. Each batch is appended and then the ViewModel is asked to clear its
        // offers.
        mViewModel.getOffersLiveData().observe(getViewLifecycleOwner(), offersList -> {
            if(offersList.size() > 0){
                hideProgress();
                addOffersAdapter(offersList);
                mViewModel.clearOffers();
            }
        });

        // Stored rows are turned into OfferObject instances and replace the adapter contents after
        // a 600 ms delay. They are not appended.
        mViewModel.loadStoredOffers().observe(getViewLifecycleOwner(), offersList -> {
            if(offersList.size() > 0){
                mBinding.recyclerView.postDelayed(() -> {
                    mAdapter.setOffers(RoomDatabaseRepo.toOfferObjects(offersList));
                    mAdapter.refresh();
                },600L);

                mViewModel.clearStoredOffers();
            }
        });

        // Each shared start-animation value is wrapped in an event and handled directly here, not
        // posted to the bus.
        mSharedDataViewModel.getStartAnimRules().observe(getViewLifecycleOwner(), booleanLiveEvent ->{
            final StartAnimRulesManagerEvent event = new StartAnimRulesManagerEvent(booleanLiveEvent);
            StartAnimRulesManagerEvent(event);
        });

        // Called last, so the observers and scroll listeners already exist when the first page
        // arrives.
        fetchData();
    }

    public Context getApplicationContext() {
        return getFragmentActivity().getApplicationContext();
    }

    @Override
    public void addAdapterOffers(List<OfferObject> offerList) {
        mAdapter.resetOffers();
        mViewModel.postOffers(offerList);
    }

    private void addOffersAdapter(List<OfferObject> ofertas){
        mAdapter.addOffers(ofertas);
        mAdapter.refresh();
    }

    private void fetchData() {
        // The worker sleeps 700 ms and then runs initListOffers on the UI thread. If it is
        // interrupted, or the activity is null, the exception is printed and no list is requested.
        new Thread(() -> {
            try {
                Thread.sleep(700);
                getFragmentActivity().runOnUiThread(() -> mHighOfferPresenter.initListOffers());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void initListenerFabMenu() {
        // The menu's initial visibility comes from the ShowOrGoneFloatingActionButton singleton.
        mBinding.fabMenu.setVisibility(ShowOrGoneFloatingActionButton.getInstance().getVisibility());

        mBinding.fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // Expanding activates the menu action and runs the animation rules on it.
                // Collapsing only deactivates it. The dim overlay shows only while the menu is
                // expanded.
                MenuFloatButtonAction.getInstance().setActivated(true);
                ExecuteAnimationRules.getInstance().execute(MenuFloatButtonAction.getInstance());
                mBinding.viewBgOpacityFab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                MenuFloatButtonAction.getInstance().setActivated(false);
                mBinding.viewBgOpacityFab.setVisibility(View.GONE);
            }
        });

        mBinding.fabAddOffer.setOnClickListener(v -> {
            // The visitor flag is read from Hawk storage and defaults to false. Visitors get an
            // AuthErrorEvent instead of the submit screen. The menu collapses in both cases
            // afterwards.
            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                Intent submitContent = new Intent(getFragmentActivity(), SubmitNewActivity.class);
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), submitContent, false);
            }
            mBinding.fabMenu.collapseImmediately();
        });

        mBinding.fabWishlist.setOnClickListener(v -> {
            // Here the menu collapses before the auth check, and the AuthErrorEvent is built with
            // a boolean instead of a string.
            mBinding.fabMenu.collapseImmediately();
            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            } else {
                Intent manageWishesIntent = new Intent(getFragmentActivity(), WishlistManageActivity.class);
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), manageWishesIntent, false);
            }
        });
    }

    private void initListeners() {
        // Reload replaces the scroll listeners with new instances, so any paging state held by the
        // old load-more listener is dropped. It then posts a RefreshOfferRatingsEvent and reloads
        // the first page. Only the load-more and FAB listeners are re-added here.
        mConnectionFailureViewHolder.setReloadListener(view -> {
            mBinding.recyclerView.clearOnScrollListeners();
            mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
            mBinding.recyclerView.addOnScrollListener(getAnimateFabListener());
            EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());
            mHighOfferPresenter.initListOffers();
        });

        // Clearing first keeps a recreated view from stacking duplicate listeners on the list.
        mBinding.recyclerView.clearOnScrollListeners();
        mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
        mBinding.recyclerView.addOnScrollListener(getAnimateFabListener());
        mBinding.recyclerView.addOnScrollListener(getEndPageListener());
        // Pull-to-refresh does the same steps as the reload button. hideProgress later stops the
        // spinner.
        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> {
            mBinding.recyclerView.clearOnScrollListeners();
            mBinding.recyclerView.addOnScrollListener(getLoadMoreListener());
            mBinding.recyclerView.addOnScrollListener(getAnimateFabListener());
            EventBusUtil.getInstance().post(new RefreshOfferRatingsEvent());
            mHighOfferPresenter.initListOffers();
        });

        mBinding.fabGotoTop.setOnClickListener(view -> OffersInHighFragment.onGoToTop());
    }

    private RecyclerView.OnScrollListener getAnimateFabListener(){
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While the user drags, this runs on every scroll frame. It sets a listener that
                // logs each list-action event name to Firebase, then runs the animation rules.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ListenerListAction.getInstance().setOnEventListener(downEase->
                            FirebaseUtil.getInstance(getFragmentActivity()).logEvent(downEase.getName()));
                    ExecuteAnimationRules.getInstance().execute(ListenerListAction.getInstance());
                }

                if(fabIsAnimating) return;

                // Distance is added before the 10 px threshold check, so small moves still count
                // toward the 700 total.
                total[0] += dy;

                // Deltas under 10 px are ignored for direction changes, so small jitters cannot
                // flip the FABs back and forth.
                if (Math.abs(dy) < 10) return;

                // For example, with total 650 and dy 60, the total becomes 710 and dy is positive.
                // If upDirection is true, it becomes false and the menu slides down. A later frame
                // with dy -15 flips it back and the menu returns.
                if (total[0] > 700 && dy > 0) {
                    if (!upDirection) return;
                    upDirection = false;
                    final ScrolledOfferListEvent event = new ScrolledOfferListEvent(false,true);
                    animateGoTopFab(event);
                } else if (dy < 0){
                    if (upDirection) return;
                    upDirection = true;
                    final ScrolledOfferListEvent event = new ScrolledOfferListEvent(false,false);
                    animateGoTopFab(event);
                }
            }
        };
    }

    private void animateGoTopFab(ScrolledOfferListEvent event) {

        // Does nothing when the floating buttons are configured as hidden.
        if (!ShowOrGoneFloatingActionButton.getInstance().isVisible()) return;

        // The menu slides down by its own measured height, which moves it off the bottom edge.
        final int goTopBtYOut = mBinding.fabMenu.getMeasuredHeight();
        final int xMargin = 16;

        final int dpMarginRight = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), xMargin);
        // The hidden offset is the button width plus two margins. For example, a 56 px button with
        // 16 dp on a 2x screen gives 56 + 32 = 88, so translationX becomes 120.
        final int dpWidthFab = mBinding.fabGotoTop.getMeasuredWidth() + dpMarginRight;

        // At the top, the go-to-top button is hidden and the menu restored. Otherwise the
        // go-to-top button is made visible so its slide can be seen.
        if (event.isAtTop()){
            mBinding.fabGotoTop.setVisibility(View.INVISIBLE);
            mBinding.fabMenu.setVisibility(View.VISIBLE);
        }else {
            mBinding.fabGotoTop.setVisibility(View.VISIBLE);
        }

        // Scrolling down slides the go-to-top button in and the menu out. Scrolling up reverses
        // both, each over 200 ms.
        if (event.isScrollingDown()) {
            mBinding.fabGotoTop.animate().setDuration(200).translationX(0);
            mBinding.fabMenu.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fabIsAnimating = false;
                }
            }).translationY(goTopBtYOut);

        } else {
            mBinding.fabGotoTop.animate().setDuration(200).translationX(dpWidthFab + dpMarginRight);
            mBinding.fabMenu.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fabIsAnimating = false;
                }
            }).translationY(0);
        }
    }

    @NonNull
    private RecyclerView.OnScrollListener getEndPageListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes a LinearLayoutManager, matching initRecyclerList. A null
                // manager is checked on the next line.
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Logs only while the list is dragging or settling, not when it is idle.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || layout == null)
                    return;

                // getItemCount returns the adapter's total item count, so the check fires when the
                // last item is fully visible. It logs again on each scroll frame while that stays
                // true.
                int visibleItemCount = layout.getItemCount();

                if (layout.findLastCompletelyVisibleItemPosition() == visibleItemCount - 1) {
                    FirebaseUtil.getInstance(getApplicationContext()).logEvent(getApplicationContext()
                            .getString(R.string.timeline__appear_melhores_endpage));
                }
            }
        };
    }

    public static FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    @Override
    public void adapterNotifyDataSetChanged() {
    }

    @Override
    public void initLoadLikes() {
        // Loads the IDs of liked offers. The result comes back through updateLikedOffersAdapter.
        mLikeOfferPresenter.loadLikedOffers();
    }

    private void initPresenters() {
        // Both presenters share the OfferRepository singleton and take this fragment as their
        // view.
        mHighOfferPresenter = new OffersInHighPresenter(this, OfferRepository.getInstance());
        mLikeOfferPresenter = new LikeOfferPresenter(this, OfferRepository.getInstance(), UserRepository.getInstance(), new SessionManager());
    }

    private void initRecyclerList() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new OffersInHighAdapter(getActivity());
        mBinding.recyclerView.setHasFixedSize(false);
        mBinding.recyclerView.setLayoutManager(mLinearLayoutManager);
        mBinding.recyclerView.setAdapter(mAdapter);

        // Tapping an item's like control goes to the like presenter. The result returns through
        // successAddLike, successRemoveLike or failedLikedOffer.
        mAdapter.setOnItemClickListener(offer -> mLikeOfferPresenter.addLikeOffer(offer));
    }

    private RecyclerView.OnScrollListener getLoadMoreListener() {
        // A new page is requested only when no load is running. The page starts after the ID the
        // presenter reports from getAfterOfferId.
        return new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLoadingNewOffers) {
                    mHighOfferPresenter.requestNewOffers(mHighOfferPresenter.getAfterOfferId());
                }
            }
        };
    }

    public static void onGoToTop() {
        // Null checks cover calls made before any view was created.
        if (mBinding != null && mBinding.recyclerView != null) {
            // Nothing to scroll when the list shows at most one item
            if (FileUtil.isTablet(getFragmentActivity())) {
                // The list uses a LinearLayoutManager on tablets too. The cast matches that layout.
                LinearLayoutManager l = (LinearLayoutManager) mBinding.recyclerView.getLayoutManager();
                if (l != null && (l.getChildCount() == 0 || l.getChildCount() == 1))
                    return;
            } else {
                LinearLayoutManager l = (LinearLayoutManager) mBinding.recyclerView.getLayoutManager();
                if (l != null && (l.getChildCount() == 0 || l.getChildCount() == 1))
                    return;
            }

            // Activates the go-to-top action, runs the animation rules, logs the tap, then
            // smooth-scrolls to the first item. The upward scroll then brings the menu back
            // through the FAB listener.
            GoToTopAction.getInstance().setActivated(true);
            ExecuteAnimationRules.getInstance().execute(GoToTopAction.getInstance());

            FirebaseUtil.getInstance(getFragmentActivity()).logEvent("melhores_ofertas__fab_go_to_top");

            mBinding.recyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean isLoadingNewOffers() {
        return isLoadingNewOffers;
    }

    @Override
    public void setLoadingNewOffers(boolean isLoadingNewOffers) {
        // The presenter sets this around each load, which gates the load-more listener.
        this.isLoadingNewOffers = isLoadingNewOffers;
    }

    @Override
    public void showConnectionFailure(boolean visible) {
        mConnectionFailureViewHolder.setLayoutVisible(visible);
    }

    @Override
    public void showProgress() {
        // Also makes the list visible, so the progress bar shows over it.
        mBinding.recyclerView.setVisibility(View.VISIBLE);
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mBinding.progressBar.setVisibility(View.GONE);
        // Also stops the pull-to-refresh spinner, which ends both kinds of load.
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void addViewEndPageHighOffers() {
        // The adapter appends an end-of-list card.
        mAdapter.addEndPageCard();
    }

    @Override
    public void clearOffersList() {
        mAdapter.clearOffers();
    }

    @Override
    public void failedLoadOfferRatings() {
    }

    @Override
    public void offersIsEmpty() {
    }

    @Override
    public void addNewOffersAdapter(List<OfferObject> newOffers) {
        // Posts without resetting the adapter, so the observer appends this page after the
        // existing offers.
        mViewModel.postOffers(newOffers);
    }

    @Override
    public void updateLikedOffersAdapter(List<String> offerRatings) {
        // The liked IDs are stored in the ViewModel and marked in the adapter. The refresh is
        // posted so it runs after the current frame.
        mViewModel.setCategoryIds(offerRatings);
        mAdapter.markOffersLiked(offerRatings);
        mBinding.recyclerView.post(() -> mAdapter.refresh());
    }

    @Override
    public void failedLoadLikeOffers() {
    }

    @Override
    public void successFetchAllOfferRatings(List<Object> offerRatings) {
    }

    @Override
    public void successAddLike(OfferObject offer) {
        // A like is logged to Firebase and tagged in Insider, then the offer is updated in the
        // adapter.
        FirebaseUtil.getInstance(getFragmentActivity()).logEvent(getApplicationContext().getString(R.string.event_timeline_like));
        InsiderUtil.tagEvent(getApplicationContext().getString(R.string.event_timeline_like));
        mAdapter.updateOffer(offer);
    }

    @Override
    public void successRemoveLike(OfferObject offer) {
        // An unlike is logged to Firebase only, with no Insider tag.
        FirebaseUtil.getInstance(getFragmentActivity()).logEvent(getApplicationContext().getString(R.string.event_timeline_unlike_offer));
        mAdapter.updateOffer(offer);
    }

    @Override
    public void failedLikedOffer() {
        // Reads the static activity field directly, which is the same value getFragmentActivity
        // returns.
        ToastUtil.showToast(mFragmentActivity, R.string.failed_like_offer);
    }

    @Override
    public void failedRequestNewOffers() {
        ToastUtil.showToast(getFragmentActivity(), "Falha ao buscar mais ofertas!");
    }

    @Subscribe
    public void bottomSheetOpenEvent(ShareOfferBottomSheetInHighEvent event) {
        final HideCategoriesBtmSheet hideCategoriesBtmSheet = HideCategoriesBtmSheet
                .getInstance(event.getOffer(), event.getCategories());
        hideCategoriesBtmSheet.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void shareOfferOnClick(ShareActionEvent shareActionEvent) {
                EventBusUtil.getInstance().post(shareActionEvent);
            }

            @Override
            public void categoryOnClick(String categoryID) {
            }

            @Override
            public void subcategoryClick(String subcategoryID) {
            }

            @Override
            public void cancel() {
                FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_hide_cancel", new Bundle());
            }
        });
        // Shown with the activity's fragment manager, so it is not tied to this fragment's child
        // manager.
        hideCategoriesBtmSheet.show(getFragmentActivity().getSupportFragmentManager(), "tag");
    }

    @Subscribe
    public void offerFilterEvent(DayStartInHighEvent event) {
        // A DayStartInHighEvent reloads the first page.
        mHighOfferPresenter.initListOffers();
    }


    /**
     * A start request is ignored while the layout's animation is already running, so it is not
     * restarted. A stop request always hides the layout and stops the animation.
     */
    public void StartAnimRulesManagerEvent(StartAnimRulesManagerEvent event) {

        if (mBinding.layoutAnimation.isStartAnimation() && event.isStart()) return;

        if (event.isStart()) {
            mBinding.layoutAnimation.setVisibility(View.VISIBLE);
            mBinding.layoutAnimation.startAnimation();
        } else {
            mBinding.layoutAnimation.setVisibility(View.GONE);
            mBinding.layoutAnimation.stopAnimation();
        }
    }
}
