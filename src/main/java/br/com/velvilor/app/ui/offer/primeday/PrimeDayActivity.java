/*
 * Shows a scrolling list of offers for the prime day screen and routes the user's actions from it.
 * One presenter loads the first page and then later pages by an offer-id cursor, and another loads
 * and changes likes. Both report back through the view-contract methods below. New pages reach the
 * adapter only through the shared ViewModel's LiveData, while offers stored in Room replace the
 * list after a short delay. Actions from list items arrive as Otto events, received only between
 * onStart and onStop, and a floating button slides in while scrolling up to bring the list back to
 * the top.
 */
package br.com.velvilor.app.ui.offer.primeday;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.databinding.ActivityPrimeDayBinding;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.actions.offer.ILikeOfferContract;
import br.com.velvilor.app.ui.actions.offer.LikeOfferPresenter;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.timeline.ConnectionFailureViewHolder;
import br.com.velvilor.app.ui.timeline.offersinhigh.OffersInHighViewModel;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;
import br.com.velvilor.app.utils.ToastUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.appsflyer.AppsFlyerLib;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both view contracts, so one activity receives callbacks from the list presenter and
 * from the like presenter; callbacks with empty bodies leave the screen unchanged.
 */
public class PrimeDayActivity extends AppCompatActivity implements IPrimeDayContract.MvpView, ILikeOfferContract.MvpView {

    private ActivityPrimeDayBinding mBinding;

    /**
     * Wraps the error layout inside the root view; its reload button restarts loading from the
     * first page.
     */
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;

    private IPrimeDayContract.MvpPresenter mPrimeDayPresenter;
    private ILikeOfferContract.MvpPresenter mLikeOfferPresenter;

    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes; it buffers fetched
     * pages and keeps the liked ids that are passed with each appended page.
     */
    private OffersInHighViewModel mViewModel;

    private PrimeDayAdapter mAdapter;

    /**
     * Shared by the RecyclerView, the endless-scroll listener and the button's scroll listener, so
     * it must exist before initListeners builds those listeners.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True while the go-top button slides, so the scroll listener does not start a second
     * animation over a running one.
     */
    public boolean fabIsAnimating = false;
    private boolean upDirection = true;
    final int[] total = {0};

    /**
     * Starts as true, so load-more triggers are ignored until the list presenter calls
     * setLoadingNewOffers(false).
     */
    private boolean isLoadingNewOffers = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPrimeDayBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(findViewById(R.id.default_toolbar_id));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.prime_day);
        }

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(mBinding.getRoot());
        mViewModel = new ViewModelProvider(this).get(OffersInHighViewModel.class);

        // Order matters: initRecyclerList binds mPrimeDayPresenter::initListOffers, which throws
        // if the presenter is still null, and initListeners needs the layout manager built by
        // initRecyclerList.
        initPresenters();
        initRecyclerList();
        initListeners();

        // Pages posted by addAdapterOffers land here; each is appended on the next frame, together
        // with the current liked ids, and then cleared from the ViewModel, and the size check
        // skips the empty value.
        mViewModel.getOffersLiveData().observe(this, offers -> {
            if (offers.size() > 0) {
                mBinding.rvHighOffers.post(() -> {
                    mAdapter.appendOffers(offers, mViewModel.getCategoryIds());
                    mViewModel.clearOffers();
                });
            }
        });

        // Offers stored in Room replace the whole adapter list after 500 ms, while
        // clearStoredOffers runs at once, before that delayed replacement.
        mViewModel.loadStoredOffers().observe(this, offers -> {
            if (offers.size() > 0) {
                mBinding.rvHighOffers.postDelayed(() -> {
                    mAdapter.setOffers(RoomDatabaseRepo.mapToOffers(offers));
                    mAdapter.refresh();
                }, 500);
                mViewModel.clearStoredOffers();
            }
        });

        // Requests the first page; its result comes back through addAdapterOffers and the observer
        // above.
        mPrimeDayPresenter.initListOffers();
    }

    private void initListeners() {

        // Reload and pull-to-refresh perform the same reset: all scroll listeners are removed and
        // new ones attached, then likes and the first page are loaded again.
        mConnectionFailureViewHolder.setReloadListener(v -> {
            mBinding.rvHighOffers.clearOnScrollListeners();
            mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
            mBinding.rvHighOffers.addOnScrollListener(getAnimateFab());
            mLikeOfferPresenter.loadLikedOffers();
            mPrimeDayPresenter.initListOffers();
        });

        // Clearing first leaves exactly the two listeners added here, one for paging and one for
        // the go-top button.
        mBinding.rvHighOffers.clearOnScrollListeners();
        mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
        mBinding.rvHighOffers.addOnScrollListener(getAnimateFab());

        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> {
            mBinding.rvHighOffers.clearOnScrollListeners();
            mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
            mBinding.rvHighOffers.addOnScrollListener(getAnimateFab());
            mLikeOfferPresenter.loadLikedOffers();
            mPrimeDayPresenter.initListOffers();
        });


        // The "go to top" button starts off-screen to the right
        mBinding.fabGoTop.setTranslationX(DisplayDensityUtil.dpToPx(this, 72));
        mBinding.fabGoTop.setOnClickListener(view -> {
            Bundle params = new Bundle();
            FirebaseUtil.getInstance(PrimeDayActivity.this).logEvent("prime_day__topic_fab_top", params);
            // Jumping to item 2 first keeps the smooth scroll short even when the list is far
            // down, so the animated return to item 0 covers only two items.
            mBinding.rvHighOffers.scrollToPosition(2);
            mBinding.rvHighOffers.smoothScrollToPosition(0);
        });

    }

    private void initPresenters() {
        // Both presenters share the OfferRepository singleton; the like presenter also gets the
        // user repository and a new SessionManager.
        mPrimeDayPresenter = new PrimeDayPresenter(this, OfferRepository.getInstance());
        mLikeOfferPresenter = new LikeOfferPresenter(this, OfferRepository.getInstance(), UserRepository.getInstance(), new SessionManager());
    }

    private void initRecyclerList() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new PrimeDayAdapter(getActivity());
        mBinding.rvHighOffers.setHasFixedSize(false);
        mBinding.rvHighOffers.setLayoutManager(mLinearLayoutManager);
        mBinding.rvHighOffers.setAdapter(mAdapter);

        // The adapter's item click callback performs the like action; opening the detail screen is
        // handled by offerClicked instead.
        mAdapter.setItemClickListener(offerObject -> {
            mLikeOfferPresenter.addLikeOffer(offerObject);
        });
        // A closed banner reloads the list, as on the timeline.
        mAdapter.setCloseBannerCallback(mPrimeDayPresenter::initListOffers);
    }

    /**
     * Slides the button between translation 0 (on screen) and 72 dp to the right (off screen). For
     * example, showing a hidden button animates translationX from 72 dp to 0 in 100 ms, while
     * hiding uses the default duration and makes the view invisible only when the slide ends.
     */
    private void showFabTop(boolean show) {
        final int appropriateTranslationX = (int) DisplayDensityUtil.dpToPx(this, 72);
        final int TRANSLATION_X = 0;
        // Reset in both onAnimationEnd callbacks; until then getAnimateFab ignores scroll events.
        fabIsAnimating = true;

        if (show) {
            mBinding.fabGoTop.setVisibility(View.VISIBLE);
            mBinding.fabGoTop.animate()
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                        }
                    })
                    .translationX(TRANSLATION_X);
        } else {
            mBinding.fabGoTop.animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                            mBinding.fabGoTop.setVisibility(View.INVISIBLE);
                        }
                    })
                    .translationX(appropriateTranslationX);
        }
    }

    /**
     * Called by the event bus when an offer's store action is used. Without a coupon, it logs an
     * AppsFlyer purchase event with revenue 1 and opens the redirect URL directly; with a coupon,
     * it shows CouponDialogFragment and hands it the same URL as LeaveUrl.
     */
    @Subscribe
    public void goStore(GoStoreEvent event) {

        FirebaseUtil.getInstance(PrimeDayActivity.this).logEvent(AnalyticsEventsEnum.GO_STORE.getName(), new Bundle());
        // The redirect URL is built from the API base URL, the offer id and "prime_day" as the
        // content value.
        String urlDestination = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getBaseUrl(), event.getOffer().getOfferIdValue(), "prime_day");
        UtilServiceLog.log(urlDestination);


        // An empty or null coupon both count as no coupon here, because StringUtils.isEmpty covers
        // both.
        if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
            Map<String, Object> appsFlayerEventParams = new HashMap<>();
            appsFlayerEventParams.put("af_content_type", "offers");
            appsFlayerEventParams.put("af_content_id", event.getOffer().getOfferIdValue());
            appsFlayerEventParams.put("af_revenue", 1);
            AppsFlyerLib.getInstance().logEvent(this, "af_purchase", appsFlayerEventParams);

            LeaverUtil.openUrl(urlDestination, PrimeDayActivity.this, event.containsTagApp());
        } else {
            try {
                CouponDialogFragment dialogFragment = new CouponDialogFragment();
                Bundle args = new Bundle();
                args.putString("OfferInstructions", event.getOffer().getOfferReview());
                args.putString("OfferId", event.getOffer().getOfferIdValue());
                args.putString("Coupon", event.getOffer().getOfferCoupon());
                args.putString("LeaveUrl", urlDestination);
                args.putString("origin_screen", "prime_day");
                args.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());
                dialogFragment.setArguments(args);
                getSupportFragmentManager();
                dialogFragment.show(getSupportFragmentManager(), "CouponDialog");

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void hideProgress() {
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
        mBinding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the detail screen counts as another
        // appearance.
        FirebaseUtil.getInstance(this).logSimpleEvent(getApplicationContext().getString(R.string.event_search__recents_prime_appear));
    }

    @Subscribe
    public void offerClicked(OfferClickedEvent event) {
        // Passes both the offer id and the whole offer, with fixed source, medium, campaign and
        // origin values that name this screen.
        Intent intent = new Intent(this, OfferDetailActivity.class);
        intent.putExtra("offerId", event.getOffer().getOfferIdValue());
        intent.putExtra("offer", event.getOffer());
        intent.putExtra("source", "sampleapp");
        intent.putExtra("medium", "android");
        intent.putExtra("campaign", "prime_day");
        intent.putExtra("origin_screen", "prime_day");
        startActivityForResult(intent, 3);
    }

    @Override
    public void onStart() {
        // Registering before super.onStart and unregistering after super.onStop limits the
        // @Subscribe methods to the started period; events posted while stopped do not reach this
        // activity.
        EventBusUtil.getInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.getInstance().unregister(this);
    }

    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        // An auth error raised from the wishlist logs an extra event first; every auth error then
        // sends the user to login.
        if (event.isFromWishlist()) {
            new FirebaseUtil(this).logSimpleEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.redirectToLogin(this);
    }

    @Subscribe
    public void shareActionEvent(ShareActionEvent _event) {
        if (_event == null) return;

        ShareBusiness.getInstance().share(this, _event);
    }

    @Override
    public void showConnectionFailure(boolean show) {
        // The go-top button is removed with GONE while the failure layout shows, and set back to
        // VISIBLE when the layout hides.
        mBinding.fabGoTop.setVisibility(show ? View.GONE : View.VISIBLE);
        mConnectionFailureViewHolder.setLayoutVisible(show);
    }

    @Override
    public void addAdapterOffers(List<OfferObject> offers) {
        // Pages go through the ViewModel rather than straight to the adapter; the observer in
        // onCreate appends them on the next frame.
        mViewModel.postOffers(offers);
    }

    @Override
    public void failedRequestNewOffers() {
        ToastUtil.showText(getActivity(), "Falha ao buscar mais ofertas!");
    }

    @Override
    public void adapterNotifyDataSetChanged() {

    }

    @Override
    public void offersIsEmpty() {

    }

    @Override
    public void clearOffersList() {
        // Empties the adapter, so the next appended page starts a new list.
        mAdapter.clearOffers();
    }

    @Override
    public void successAddLike(OfferObject offerObject) {
        // Like and unlike both refresh the single offer returned by the like presenter.
        mAdapter.updateOffer(offerObject);

    }

    @Override
    public void successRemoveLike(OfferObject offerObject) {
        mAdapter.updateOffer(offerObject);
    }

    @Override
    public void successFetchAllOfferRatings(List<Object> offers) {

    }

    @Override
    public void failedLikeOffer() {

    }

    @Override
    public void failedLoadOfferRatings() {

    }

    @Override
    public void failedLikedOffer() {
        ToastUtil.showStringRes(getActivity(), R.string.failed_like_offer);
    }

    @Override
    public void failedLoadLikeOffers() {

    }

    @Override
    public void updateLikedOffersAdapter(List<String> offersLiked) {
        // The liked ids are kept in the ViewModel because appendOffers receives them with every
        // later page, so offers loaded after this call are marked too; markMatchingOffers handles
        // the offers already shown.
        mViewModel.setCategoryIds(offersLiked);
        mAdapter.markMatchingOffers(offersLiked);
        mBinding.rvHighOffers.post(() -> {
            mAdapter.refresh();
        });

    }

    @Override
    public void initLoadLikes() {
        // The list presenter calls this to start loading likes through the other presenter, which
        // links the two flows.
        mLikeOfferPresenter.loadLikedOffers();
    }

    private Activity getActivity() {
        return this;
    }

    private RecyclerView.OnScrollListener getAnimateFab() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scroll events during a slide are dropped; the first event after it ends decides
                // again.
                if (fabIsAnimating) return;

                // Show the button only while scrolling up and away from the top
                boolean shouldShow = dy < 0 && mLinearLayoutManager.findFirstVisibleItemPosition() != 0;

                showFabTop(shouldShow);
            }
        };
    }

    private RecyclerView.OnScrollListener getLoadMoreListener() {
        // onLoadMore ignores page and totalItemsCount; the next page is requested with the cursor
        // from getAfterOfferId, and only while no request is marked as running.
        return new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!isLoadingNewOffers()) {
                    mPrimeDayPresenter.requestNewOffers(mPrimeDayPresenter.getAfterOfferId());
                }
            }
        };
    }

    public boolean isLoadingNewOffers() {
        return isLoadingNewOffers;
    }

    /**
     * Set by the list presenter; while it is true, load-more triggers from the scroll listener are
     * dropped.
     */
    @Override
    public void setLoadingNewOffers(boolean loadingNewOffers) {
        isLoadingNewOffers = loadingNewOffers;
    }
}
