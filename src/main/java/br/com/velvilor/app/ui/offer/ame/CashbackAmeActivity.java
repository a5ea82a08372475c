/*
 * Screen that lists cashback offers with pull to refresh, endless scrolling, likes and store
 * redirects. OffersAmePresenter loads pages and hands each batch to addAdapterOffers, which posts
 * it to OffersInHighViewModel; the LiveData observer set in onCreate appends the batch to
 * OffersAmeAdapter and clears the view model's buffer. LikeOfferPresenter loads liked offers,
 * whose ids are kept in the view model and used to mark both the current rows and later batches.
 * Bus events for store, detail, login and share are handled only between onStart and onStop.
 */
package br.com.velvilor.app.ui.offer.ame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.databinding.ActivityCashbackAmeBinding;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.insider.InsiderUtil;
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

public class CashbackAmeActivity
    extends AppCompatActivity
    implements IOffersAmeContract.MvpView, ILikeOfferContract.MvpView {
  public boolean fabIsAnimating = false;
  private boolean upDirection = true;
  final int[] total = {0};

  private ConnectionFailureViewHolder mConnectionFailureViewHolder;
  private IOffersAmeContract.MvpPresenter mHighOfferPresenter;
  private ILikeOfferContract.MvpPresenter mLikeOfferPresenter;
  private LinearLayoutManager mLinearLayoutManager;
  private OffersAmeAdapter mAdapter;
  private ActivityCashbackAmeBinding mBinding;
  private OffersInHighViewModel mViewModel;

  /**
   * Reload, swipe refresh and the first setup all clear the scroll listeners before adding a new
   * load-more listener, so two listeners never both call requestNewOffers and no scroll state from
   * the old list carries over. Likes are loaded before the offer list restarts.
   */
  private void initListeners() {
    mConnectionFailureViewHolder.setReloadListener(
        view -> {
          mBinding.rvHighOffers.clearOnScrollListeners();
          mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
          mLikeOfferPresenter.loadLikedOffers();
          mHighOfferPresenter.initListOffers();
        });

    mBinding.rvHighOffers.clearOnScrollListeners();
    mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());

    mBinding.swipeRefreshLayout.setOnRefreshListener(() -> {
          mBinding.rvHighOffers.clearOnScrollListeners();
          mBinding.rvHighOffers.addOnScrollListener(getLoadMoreListener());
          mLikeOfferPresenter.loadLikedOffers();
          mHighOfferPresenter.initListOffers();
        });
  }

  /**
   * Must run before initRecyclerList: mHighOfferPresenter::initListOffers evaluates its receiver
   * when the reference is built, so a null presenter there would throw.
   */
  private void initPresenters() {
    mHighOfferPresenter = new OffersAmePresenter(this, OfferRepository.getInstance());
    mLikeOfferPresenter =
        new LikeOfferPresenter(this,
            OfferRepository.getInstance(), UserRepository.getInstance(), new SessionManager());
  }

  /**
   * Must run before initListeners, whose load-more listener is built from mLinearLayoutManager.
   */
  private void initRecyclerList() {
    mLinearLayoutManager = new LinearLayoutManager(getActivity());
    mAdapter = new OffersAmeAdapter(getActivity());

    mBinding.rvHighOffers.setHasFixedSize(false);
    mBinding.rvHighOffers.setLayoutManager(mLinearLayoutManager);
    mBinding.rvHighOffers.setAdapter(mAdapter);

    // Item clicks go to the like presenter; its answer comes back through successAddLike or
    // successRemoveLike, which update that one row.
    mAdapter.setOnItemClickListener(object -> {
      mLikeOfferPresenter.addLikeOffer(object);
    });
    // A closed banner reloads the list, as on the timeline.
    mAdapter.setCloseBannerCallback(mHighOfferPresenter::initListOffers);
  }

  @Subscribe
  public void goStore(GoStoreEvent event) {
    String sUrl = FormatterUtil.buildRedirectUrlWithContent(
            CustomRestAdapter.getBaseUrl(), event.getOffer().getOfferIdValue(), "cashback_ame");
    UtilServiceLog.log(sUrl);

    if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
      Map<String, Object> eventValue = new HashMap<>();
      eventValue.put("af_content_type", "offers");
      eventValue.put("af_content_id", event.getOffer().getOfferIdValue());
      eventValue.put("af_revenue", 1);
      AppsFlyerLib.getInstance()
              .logEvent(this, "af_purchase", eventValue);

      FirebaseUtil.getInstance(this)
              .logEvent(AnalyticsEventsEnum.GO_STORE.getName(), new Bundle());
      InsiderUtil.tagEvent(AnalyticsEventsEnum.GO_STORE.getName());

      LeaverUtil.openUrl(sUrl, this, event.containsTagApp());
    } else {
      try {
        CouponDialogFragment dialog = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("OfferInstructions", event.getOffer().getOfferInstructions());
        bundle.putString("OfferId", event.getOffer().getOfferIdValue());
        bundle.putString("Coupon", event.getOffer().getOfferCoupon());
        bundle.putString("LeaveUrl", sUrl);
        bundle.putString("origin_screen", "cashback_ame");
        bundle.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());

        dialog.setArguments(bundle);
        getSupportFragmentManager();
        dialog.show(getSupportFragmentManager(), "CouponDialog");
      } catch (Exception e) {
        Log.e("CashbackAmeActivity", "Failed to show coupon dialog", e);
      }
    }
  }

  @Override
  public void hideProgress() {
    mBinding.swipeRefreshLayout.setRefreshing(false);
  }

  @Subscribe
  public void offerClicked(OfferClickedEvent offerClickedEvent) {
    Intent intent = new Intent(this, OfferDetailActivity.class);
    intent.putExtra("offerId", offerClickedEvent.getOffer().getOfferIdValue());
    intent.putExtra("offer", offerClickedEvent.getOffer());
    intent.putExtra("source", "velvilor");
    intent.putExtra("medium", "android");
    intent.putExtra("campaign", "cashback_ame");
    intent.putExtra("origin_screen", "cashback_ame");
    startActivityForResult(intent, 3);
  }

  @Subscribe
  public void onAuthError(AuthErrorEvent event) {
    if (event.isFromWishlist()) {
      new FirebaseUtil(this).trackEvent(getString(R.string.wishlist_login__appear));
    }

    URLResolverUtil.redirectToLogin(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBinding = ActivityCashbackAmeBinding.inflate(getLayoutInflater());

    setContentView(mBinding.getRoot());
    Toolbar toolbar = (Toolbar) findViewById(R.id.default_toolbar_id);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setTitle(R.string.ame_offers);
    }

    mConnectionFailureViewHolder = new ConnectionFailureViewHolder(mBinding.getRoot());
    mViewModel = new ViewModelProvider(this).get(OffersInHighViewModel.class);

    initPresenters();
    initRecyclerList();
    initListeners();
    mViewModel.getOffersLiveData()
              .observe(this, list -> {
                // Empty deliveries are ignored. The append is posted to the RecyclerView, and the
                // view model buffer is cleared once its batch is in the adapter. The liked ids
                // stored by updateLikedOffersAdapter are passed along so the new rows are marked
                // too.
                if (list.size() > 0) {
                  mBinding.rvHighOffers.post(() -> {
                        mAdapter.addOffers(list, mViewModel.getCategoryIds());
                        mViewModel.clearOffers();
                      });
                }
              });
    mViewModel.loadStoredOffers()
              .observe(this, list -> {
                // Stored Room offers replace the adapter's contents after a 500 ms delay, while
                // clearStoredOffers runs at once, before that delayed block.
                if (list.size() > 0) {
                  mBinding.rvHighOffers.postDelayed(() -> {
                        mAdapter.setOffers(RoomDatabaseRepo.toOfferObjects(list));
                        mAdapter.refresh();
                      }, 500);
                  mViewModel.clearStoredOffers();
                }
              });

    // First page load; it runs after both observers are registered.
    mHighOfferPresenter.initListOffers();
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
    FirebaseUtil.getInstance(this)
                .trackEvent(getApplicationContext().getString(R.string.event_search__recents_AMEBF_appear));
  }

  @Override
  public void onStart() {
    EventBusUtil.getInstance().register(this);
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBusUtil.getInstance().unregister(this);
  }

  @Override
  public void showProgress() {
    mBinding.swipeRefreshLayout.setRefreshing(true);
  }

  @Override
  public void updateLikedOffersAdapter(List<String> categoryIds) {
    mViewModel.setCategoryIds(categoryIds);

    mAdapter.markLikedOffers(categoryIds);
    mBinding.rvHighOffers.post(() -> mAdapter.refresh());
  }

  private Activity getActivity() {
    return this;
  }

  /**
   * Each call returns a new listener. A page is requested only when no load is running, using the
   * presenter's after-offer id as the cursor.
   */
  private RecyclerView.OnScrollListener getLoadMoreListener() {
    return new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        if (!isLoadingNewOffers())
          mHighOfferPresenter.requestNewOffers(mHighOfferPresenter.getAfterOfferId());
      }
    };
  }

  @Override
  public void adapterNotifyDataSetChanged() {}

  @Override
  public void addAdapterOffers(List<OfferObject> offers) {
    mViewModel.postOffers(offers);
  }

  @Override
  public void clearOffersList() {
    mAdapter.clear();
  }

  @Override
  public void failedLikeOffer() {}

  @Override
  public void failedLikedOffer() {
    ToastUtil.showMessageRes(getActivity(), R.string.failed_like_offer);
  }

  @Override
  public void failedLoadLikeOffers() {}

  @Override
  public void failedLoadOfferRatings() {}

  @Override
  public void failedRequestNewOffers() {
    ToastUtil.showMessage(getActivity(), "Falha ao buscar mais ofertas!");
  }

  @Override
  public void initLoadLikes() {
    mLikeOfferPresenter.loadLikedOffers();
  }

  /**
   * Starts true, so scrolling requests no page until the presenter calls
   * setLoadingNewOffers(false).
   */
  private boolean isLoadingNewOffers = true;

  public boolean isLoadingNewOffers() {
    return isLoadingNewOffers;
  }

  @Override
  public void offersIsEmpty() {}

  @Override
  public void setLoadingNewOffers(boolean isLoadingNewOffers) {
    this.isLoadingNewOffers = isLoadingNewOffers;
  }

  @Subscribe
  public void shareActionEvent(ShareActionEvent event) {
    // A null event is ignored instead of being passed to ShareBusiness.
    if (event == null) return;

    ShareBusiness.getInstance().share(this, event);
  }

  @Override
  public void showConnectionFailure(boolean show) {
    mConnectionFailureViewHolder.setLayoutVisible(show);
  }

  @Override
  public void successAddLike(OfferObject offerObject) {
    mAdapter.updateOffer(offerObject);
  }

  @Override
  public void successFetchAllOfferRatings(List<Object> likedOffers) {}

  @Override
  public void successRemoveLike(OfferObject offerObject) {
    mAdapter.updateOffer(offerObject);
  }
}
