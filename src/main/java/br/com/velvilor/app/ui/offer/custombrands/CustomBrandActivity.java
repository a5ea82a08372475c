/*
 * Shows a paged list of offers for one recommended brand passed in through the launching Intent,
 * and sends the user's actions on those offers to analytics, the store, coupon dialogs, sharing
 * and likes. onCreate reads the brand and builds a CustomBrandPresenter for list loading and a
 * LikeOfferPresenter for likes. It then wires the RecyclerView, the scroll listeners and the
 * OffersInHighViewModel observers. Offers the presenter hands to addAdapterOffers go through the
 * view model's live data, and its observer adds them to the adapter after marking them against the
 * liked category ids. List taps arrive as event-bus events, which the @Subscribe methods receive
 * only between onStart and onStop.
 */
package br.com.velvilor.app.ui.offer.custombrands;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import br.com.velvilor.app.events.ShareOfferBottomSheetCustomBrandEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.actions.offer.ILikeOfferContract;
import br.com.velvilor.app.ui.actions.offer.LikeOfferPresenter;
import br.com.velvilor.app.ui.bottomsheet.HideCategoriesBtmSheet;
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

public class CustomBrandActivity extends AppCompatActivity implements ICustomBrandContract.MvpView, ILikeOfferContract.MvpView {
    private ActivityPrimeDayBinding mBinding;
    private ICustomBrandContract.MvpPresenter mPrimeDayPresenter;
    private ILikeOfferContract.MvpPresenter mLikeOfferPresenter;
    private CustomBrandAdapter mAdapter;
    private OffersInHighViewModel mViewModel;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set to true when a fab slide starts and back to false in that animation's end callback;
     * while it is true, the scroll listener ignores scroll events so slides do not pile up.
     */
    public boolean fabIsAnimating = false;
    private boolean upDirection = true;
    final int[] total = {0};
    /**
     * Starts true, so the load-more listener sends no page request until
     * setLoadingNewOffers(false) is called.
     */
    private boolean isLoadingNewOffers = true;

    /**
     * Filled from the brand in onCreate and handed to CustomBrandPresenter, so initPresenters must
     * run after the Intent has been read.
     */
    private String brandUrlOffers = "";
    /**
     * Stays null when the Intent carries no brand; onCreate then calls onBackPressed and returns
     * before any view setup.
     */
    private RecommendedBrand recommendedBrand = null;

    @Override
    public void updateLikedOffersAdapter(List<String> categoriesLiked) {
        // The ids are stored in the view model as well, because the live-data observer in onCreate
        // marks every later page with getCategoryIds().
        mViewModel.setCategoryIds(categoriesLiked);
        mAdapter.markOffers(categoriesLiked);
        // Posting the refresh runs it on the RecyclerView's queue, after the marking above and any
        // pending layout pass.
        mBinding.rvHighOffers.post(() -> mAdapter.refresh());
    }

    /**
     * Builds the analytics parameters for one offer, and gives an empty bundle for a null offer.
     * Each pair is added only when both its id and its name are non-blank; for example, category
     * id "12" with name "Shoes" gives category_name "12 Shoes".
     */
    private Bundle getParamsCategory(OfferObject offerObject) {
        Bundle bundle = new Bundle();
        if (offerObject != null) {
            bundle.putString("offer_id", offerObject.getOfferIdValue());
            if (StringUtils.isNotBlank(offerObject.getCategoryId()) && StringUtils.isNotBlank(offerObject.getCategoryName())) {
                bundle.putString("category_name", String.format("%s %s", offerObject.getCategoryId(), offerObject.getCategoryName()));
            }
            if (StringUtils.isNotBlank(offerObject.getSubcategoryId()) && StringUtils.isNotBlank(offerObject.getSubcategoryName())) {
                bundle.putString("subcategory_name", String.format("%s %s", offerObject.getSubcategoryId(), offerObject.getSubcategoryName()));
            }
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPrimeDayBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar((Toolbar) findViewById(R.id.default_toolbar_id));

        Intent intent = this.getIntent();
        // The brand comes nested: a bundle extra under one key holds the parcelable under a second
        // key. If either level is missing, the activity backs out and returns, so no presenter,
        // observer or listener is ever created.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("br.com.BRANDS_VIEW_HOLDER")) {
            Bundle args = getIntent().getBundleExtra("br.com.BRANDS_VIEW_HOLDER");
            if (args != null && args.containsKey("key.BUNDLE_RECOMMENDED_BRANDS")) {
                this.recommendedBrand = (RecommendedBrand) args.getParcelable("key.BUNDLE_RECOMMENDED_BRANDS");
                this.brandUrlOffers = recommendedBrand.getBrand_url_offers();
            } else {
                onBackPressed();
                return;
            }
        } else {
            onBackPressed();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(this.recommendedBrand.getBrand_name());
        }

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(mBinding.getRoot());

        // A provider scoped to this activity returns the same view model instance after a
        // configuration change.
        mViewModel = new ViewModelProvider(this).get(OffersInHighViewModel.class);

        // The order matters. initRecyclerList binds mPrimeDayPresenter::initListOffers, and a
        // bound method reference on a null receiver throws at once. initListeners in turn needs
        // mLinearLayoutManager from initRecyclerList.
        initPresenters();
        initRecyclerList();
        initListeners();

        mViewModel.getOffersLiveData().observe(this, offerObjects -> {
            // Empty emissions are skipped. After a non-empty batch is merged, the view model's
            // list is cleared, so the next emission is empty and adds nothing.
            if (offerObjects.size() > 0) {
                mBinding.rvHighOffers.post(() -> {
                    mAdapter.markAndAddOffers(offerObjects, mViewModel.getCategoryIds());
                    mViewModel.clearOffers();
                });
            }
        });

        // Offers held in Room replace the adapter's contents 500 ms later. clearStoredOffers runs
        // straight away, outside the delayed block.
        mViewModel.loadStoredOffers().observe(this, offerObjects -> {
            if (offerObjects.size() > 0) {
                mBinding.rvHighOffers.postDelayed(() -> {
                    mAdapter.setOffers(RoomDatabaseRepo.convertToOffers(offerObjects));
                    mAdapter.refresh();
                }, 500L);
                mViewModel.clearStoredOffers();
            }
        });

        // The first load starts only after both observers are registered, so offers the presenter
        // posts through addAdapterOffers already have a receiver.
        mPrimeDayPresenter.initListOffers();
    }

    private void initListeners() {
        // The reload button and swipe-to-refresh do the same steps: reset the scroll listeners,
        // reload likes, and restart the list from its first page.
        mConnectionFailureViewHolder.setReloadListener(view -> {
            // Clearing before adding leaves exactly one load-more listener and one fab listener
            // attached, however many reloads happen.
            mBinding.rvHighOffers.clearOnScrollListeners();
            mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
            mBinding.rvHighOffers.addOnScrollListener(getAnimateFab());
            mLikeOfferPresenter.loadLikedOffers();
            mPrimeDayPresenter.initListOffers();
        });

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

        // The fab starts shifted 72 dp to the right of its resting place; showFabTop moves it
        // between that offset and 0.
        mBinding.fabGoTop.setTranslationX(DisplayDensityUtil.dpToPx(this, 72.0F));
        mBinding.fabGoTop.setOnClickListener(v -> {
            FirebaseUtil.getInstance(CustomBrandActivity.this).logEvent("prime_day__topic_fab_top", new Bundle());
            // Jumping to position 2 first means the smooth scroll covers only two items, even from
            // deep in the list.
            mBinding.rvHighOffers.scrollToPosition(2);
            mBinding.rvHighOffers.smoothScrollToPosition(0);
        });
    }

    private void initPresenters() {
        mPrimeDayPresenter = new CustomBrandPresenter(this, OfferRepository.getInstance(), this.brandUrlOffers);
        mLikeOfferPresenter = new LikeOfferPresenter(this, OfferRepository.getInstance(), UserRepository.getInstance(), new SessionManager());
    }

    private void initRecyclerList() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new CustomBrandAdapter(getActivity());
        // Size is not fixed because pages are added and cleared while the list is shown.
        mBinding.rvHighOffers.setHasFixedSize(false);
        mBinding.rvHighOffers.setLayoutManager(mLinearLayoutManager);
        mBinding.rvHighOffers.setAdapter(mAdapter);
        // The adapter's item click goes to addLikeOffer, whose result comes back through
        // successAddLike or successRemoveLike.
        mAdapter.setOnItemClickListener(offerObject -> mLikeOfferPresenter.addLikeOffer(offerObject));
        // A closed banner reloads the list, as on the timeline.
        mAdapter.setCloseBannerCallback(mPrimeDayPresenter::initListOffers);
    }

    /**
     * Does nothing when there is no brand or its name parameter is blank. Otherwise it adds the
     * brand name parameter to the given bundle, creating one for null, so the caller's bundle is
     * changed.
     */
    private void logEvent(String event, Bundle params) {
        if (this.recommendedBrand == null || StringUtils.isBlank(this.recommendedBrand.getBrand_name_param())) {
            return;
        }

        if (params == null) {
            params = new Bundle();
        }

        params.putString(getApplicationContext().getString(R.string.param_event_brand_name), this.recommendedBrand.getBrand_name_param());
        FirebaseUtil.getInstance(CustomBrandActivity.this).logEvent(event, params);
    }

    @Subscribe
    public void bottomSheetOpenEvent(ShareOfferBottomSheetCustomBrandEvent e) {
        logEvent(getApplicationContext().getString(br.com.velvilor.app.R.string.event_brand_offers__offer_kebab), null);
        // Any sheet already shown under this tag is dismissed before the new one is added, so only
        // one is open at a time.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("HideCategoriesBtmSheet");
        if (prev != null) {
            HideCategoriesBtmSheet dialog = (HideCategoriesBtmSheet) prev;
            dialog.dismiss();
        }

        HideCategoriesBtmSheet instance = HideCategoriesBtmSheet
                .getInstance(e.getOffer(), e.getPosition(), getApplicationContext().getString(R.string.event_brand_offers_kebab_appear), recommendedBrand.getBrand_name_param());
        instance.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void categoryOnClick(String categoryId) {
            }

            @Override
            public void subcategoryClick(String subcategoryId) {
            }

            @Override
            public void cancel() {
                logEvent(getApplicationContext().getString(R.string.event_brand_offers_kebab_cancel), null);
            }

            // A share chosen in the sheet is posted back on the bus and handled by
            // shareActionEvent below, which logs it and shares it.
            @Override
            public void shareOfferOnClick(ShareActionEvent shareActionEvent) {
                EventBusUtil.getInstance().post(shareActionEvent);
            }
        });
        instance.show(getSupportFragmentManager(), "HideCategoriesBtmSheet");
    }

    @Subscribe
    public void goStore(GoStoreEvent event) {
        // The redirect URL combines the API base URL, the offer id and the brand name parameter.
        // The same URL is used by both branches below.
        String leaverUrl = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getBaseUrl(), event.getOffer().getOfferIdValue(), this.recommendedBrand.getBrand_name_param());
        Bundle paramsCategory = getParamsCategory(event.getOffer());
        UtilServiceLog.log(leaverUrl);
        // A null or empty coupon opens the store directly. This path logs an AppsFlyer purchase
        // with revenue 1, the brand's go-store event and the generic GO_STORE event. Any coupon
        // text shows the coupon dialog instead.
        if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_type", "offers");
            eventValue.put("af_content_id", event.getOffer().getOfferIdValue());
            eventValue.put("af_revenue", 1);
            AppsFlyerLib.getInstance().logEvent(this, "af_purchase", eventValue);
            logEvent(getApplicationContext().getString(R.string.event_brand_offers__go_store), paramsCategory);
            FirebaseUtil.getInstance(this).logEvent(AnalyticsEventsEnum.GO_STORE.getName(), new Bundle());
            LeaverUtil.openUrl(leaverUrl, this, event.containsTagApp());
        } else {
            try {
                // As with the bottom sheet, an old coupon dialog under the same tag is dismissed
                // first.
                Fragment coupon = getSupportFragmentManager().findFragmentByTag("CouponDialog");
                if (coupon != null) {
                    CouponDialogFragment iCoupon = (CouponDialogFragment) coupon;
                    iCoupon.dismiss();
                }

                CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("OfferInstructions", event.getOffer().getOfferReview());
                bundle.putString("OfferId", event.getOffer().getOfferIdValue());
                bundle.putString("Coupon", event.getOffer().getOfferCoupon());
                bundle.putString("LeaveUrl", leaverUrl);
                bundle.putString("origin_screen", this.recommendedBrand.getBrand_name());
                bundle.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());
                // The category parameters go in as a nested bundle, so the dialog receives the
                // same analytics values as the direct path.
                bundle.putBundle("category_name", paramsCategory);
                couponDialogFragment.setArguments(bundle);
                couponDialogFragment.show(getSupportFragmentManager(), "CouponDialog");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void hideProgress() {
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void offerClicked(OfferClickedEvent event) {
        Bundle paramsCategory = getParamsCategory(event.getOffer());
        logEvent(getApplicationContext().getString(br.com.velvilor.app.R.string.event_brand_offers__offer_detail_click), paramsCategory);
        Intent intent = new Intent(this, OfferDetailActivity.class);
        // The offer goes in twice, once by id and once as the whole object; the brand name serves
        // as both the campaign and the origin screen.
        intent.putExtra("offerId", event.getOffer().getOfferIdValue());
        intent.putExtra("offer", event.getOffer());
        intent.putExtra("source", "velvilor");
        intent.putExtra("medium", "android");
        intent.putExtra("campaign", this.recommendedBrand.getBrand_name());
        intent.putExtra("origin_screen", this.recommendedBrand.getBrand_name());
        startActivityForResult(intent, 3);
    }

    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        // The wishlist login event is logged only for wishlist errors, but the login screen opens
        // for every auth error.
        if (event.isFromWishlist()) {
            new FirebaseUtil(this).logEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.openLogin(this);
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
    protected void onResume() {
        super.onResume();
        logEvent(getApplicationContext().getString(R.string.event_brand_offers__appear), null);
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means bus events posted while the activity
        // is stopped do not reach these handlers.
        EventBusUtil.getInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.getInstance().unregister(this);
    }

    @Subscribe
    public void shareActionEvent(ShareActionEvent e) {
        // A null event is dropped before anything is logged.
        if (e == null) {
            return;
        }
        logEvent(getApplicationContext().getString(br.com.velvilor.app.R.string.event_brand_offers__offer_share), null);
        ShareBusiness.getInstance().share(this, e);
    }

    @Override
    public void showConnectionFailure(boolean visible) {
        // The fab is hidden while the failure layout shows, and is made visible again when the
        // layout goes away.
        mBinding.fabGoTop.setVisibility(visible ? View.GONE : View.VISIBLE);
        mConnectionFailureViewHolder.setLayoutVisible(visible);
    }

    @Override
    public void showProgress() {
        mBinding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void successAddLike(OfferObject o) {
        logEvent(getApplicationContext().getString(br.com.velvilor.app.R.string.event_brand_offers__offer_like), null);
        mAdapter.updateOffer(o);
    }

    @Override
    public void successRemoveLike(OfferObject o) {
        logEvent(getApplicationContext().getString(br.com.velvilor.app.R.string.event_brand_offers__offer_dislike), null);
        mAdapter.updateOffer(o);
    }

    @Override
    public void adapterNotifyDataSetChanged() {

    }

    @Override
    public void addAdapterOffers(List<OfferObject> offerObjects) {
        // Offers are not added to the adapter here. They go through the view model, whose observer
        // in onCreate adds and marks them.
        mViewModel.postOffers(offerObjects);
    }

    @Override
    public void clearOffersList() {
        mAdapter.clearOffers();
    }

    @Override
    public void failedLikeOffer() {

    }

    @Override
    public void failedLikedOffer() {
        ToastUtil.showResource(getActivity(), R.string.failed_like_offer);
    }

    @Override
    public void failedLoadLikeOffers() {

    }

    @Override
    public void failedLoadOfferRatings() {

    }

    @Override
    public void failedRequestNewOffers() {
        ToastUtil.showMessage(getActivity(), "Falha ao buscar mais ofertas!");
    }

    @Override
    public void initLoadLikes() {
        mLikeOfferPresenter.loadLikedOffers();
    }

    @Override
    public void offersIsEmpty() {

    }

    @Override
    public void successFetchAllOfferRatings(List<Object> offerRatings) {

    }

    public boolean isLoadingNewOffers() {
        return isLoadingNewOffers;
    }

    /**
     * Shows the fab only while scrolling up with the first item off screen. For example, dy = -15
     * with item 4 first shows it, dy = +10 hides it, and dy = -15 with item 0 first also hides it.
     */
    private RecyclerView.OnScrollListener getAnimateFab() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (fabIsAnimating) return;
                // Show the "go to top" button only while scrolling up away from the first item
                boolean showButton = dy < 0 && mLinearLayoutManager.findFirstVisibleItemPosition() != 0;
                showFabTop(showButton);
            }
        };
    }

    /**
     * Each call starts a slide even when the fab is already in place; fabIsAnimating only stops
     * new calls until that slide ends. The offset is 72 dp in pixels, used as a horizontal
     * translation.
     */
    private void showFabTop(boolean show) {
        int bottomMargin = (int) DisplayDensityUtil.dpToPx(this, 72.0F);
        fabIsAnimating = true;
        if (show) {
            // The fab becomes visible before sliding in to 0 over 100 ms. The hide slide uses the
            // default duration and sets the fab invisible only when it ends.
            mBinding.fabGoTop.setVisibility(View.VISIBLE);
            mBinding.fabGoTop.animate().setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                        }
                    })
                    .translationX(0);
        } else {
            mBinding.fabGoTop.animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fabIsAnimating = false;
                            mBinding.fabGoTop.setVisibility(View.INVISIBLE);
                        }
                    }).translationX(bottomMargin);
        }
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    public void setLoadingNewOffers(boolean loadingNewOffers) {
        isLoadingNewOffers = loadingNewOffers;
    }

    private RecyclerView.OnScrollListener getLoadMoreListener() {
        // The page number and item count are unused here. Each page is asked for by the
        // presenter's after-offer id, and only while no request is in progress.
        return new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLoadingNewOffers()) {
                    mPrimeDayPresenter.requestNewOffers(mPrimeDayPresenter.getAfterOfferId());
                }
            }
        };
    }
}
