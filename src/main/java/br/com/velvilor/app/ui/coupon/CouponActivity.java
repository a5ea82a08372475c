/*
 * Shows a list of coupons in one of two modes chosen by the intent: with STORE_ID it fetches that
 * store's coupons in one call, and otherwise it pages through the general list as the user
 * scrolls. An optional COUPON_ID extra is acted on once a list load has started or finished: it
 * either opens one coupon's dialog or has the adapter mark a set of ids in the store list. Tapping
 * a row goes through a CouponPresenter whose result opens a CouponDialogFragment. Bookmark toggles
 * arrive as Otto events while the activity is resumed. Both list loads share the loading flag, so
 * only one of them is in flight at a time.
 */
package br.com.velvilor.app.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.events.BookmarkEvent;
import br.com.velvilor.app.events.CouponListEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.search.SearchActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponActivity extends BaseActivity {
    public static final String COUPON_ID = "coupon_id";
    public static final String STORE_ID = "storeId";
    public static final String STORE_TITLE = "storeTitle";
    private final Boolean isSearchEnabled = false;
    /**
     * Used by loadStoreCoupons, follow and unfollow; loadCoupons and loadingSingleCoupon create
     * their own service instances.
     */
    CouponsApiInterface couponsApiInterface = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
    private CouponsListAdapter adapter;
    /**
     * Next general-list page to request. It advances only when a response carries a body, so after
     * a failure or a null body the next scroll asks for the same page again.
     */
    private Integer page = 1;
    /**
     * Stays "" unless the STORE_ID extra is set; onCreateOptionsMenu relies on that to tell store
     * mode apart.
     */
    private String storeId = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared in-flight guard for loadCoupons and loadStoreCoupons. It starts false and is cleared
     * on both success and failure; if it stayed true, every later list load would be turned away.
     */
    private Boolean loading = isSearchEnabled;
    private ProgressBar pbLoading;

    /**
     * Acts on the COUPON_ID extra, or else on STORE_ID. It is called from onCreate in store mode
     * and from loadCoupons after the first general page, so in general mode it runs with page
     * already at 2.
     */
    private void checkSingleCoupon() {
        if (getIntent().hasExtra(COUPON_ID)) {
            String couponId = getIntent().getStringExtra(COUPON_ID);
            // A value such as "#id:12,34" becomes the ids ["12", "34"], which loadStoreCoupons
            // hands to moveCouponsToSaved after fetching the list for storeId.
            if (couponId.contains("#id")) {
                loadStoreCoupons(Arrays.asList(couponId.replace("#id:", "").split(",")));
            } else if (StringUtils.isNotEmpty(couponId)) {
                // Without "#id" a comma list still goes to the store list: "12,34" marks two ids,
                // while "12" alone opens that one coupon's dialog instead.
                List<String> coupony = Arrays.asList(couponId.split(","));
                if(coupony.size() > 1){
                    loadStoreCoupons(coupony);
                }else {
                    loadingSingleCoupon(coupony.get(0));
                }
            } else if (page == 1) {
                // The general list gets here after its first page (page is 2 then), which is
                // already shown; only the store mode loads it here.
                loadCoupons();
            }
        } else if (getIntent().hasExtra(STORE_ID)) {
            // Store mode without a coupon id loads the store list with no ids to mark.
            loadStoreCoupons(null);
        } else {
            // General mode without COUPON_ID only logs a screen event, because loadCoupons has
            // already filled the list.
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("coupons", bundle);
        }
    }

    /**
     * Handles a row click by creating a new presenter for each click. Its view ignores progress
     * and forwards the fetched code, URL and instructions to showDialogLeave, along with the row's
     * store filter.
     */
    private void couponListEvent(CouponListEvent event) {
        CouponPresenter couponPresenter = new CouponPresenter(new CouponContract.MvpView() {
            @Override
            public void showProgress(boolean show) {
            }

            @Override
            public void updateUi(String coupon, String leaveUrl, String instructions) {
                showDialogLeave(coupon, leaveUrl, instructions, event.getStoreFilter());
            }
        });
        couponPresenter.getCoupon(event.getCouponId());
    }

    private void error() {
        Toast.makeText(this, this.getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the general-list page held in page. When the response has a body, it passes the
     * coupons to the adapter and advances page. Only the first success, which leaves page at 2,
     * runs checkSingleCoupon, so a COUPON_ID extra is handled once and not again on later pages.
     */
    private void loadCoupons() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        CouponsApiInterface service = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
        Call<ListCouponResponse> callStores = service.getFrom(String.valueOf(page));
        callStores.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(@NonNull Call<ListCouponResponse> call, @NonNull final Response<ListCouponResponse> response) {
                ListCouponResponse stores = response.body();
                pbLoading.setVisibility(View.GONE);
                if (stores != null) {
                    adapter.setCoupons(stores.getCoupons());
                    page++;
                }
                // Cleared before checkSingleCoupon so that a store load started there is not
                // rejected by the loading guard.
                loading = false;
                if (stores != null && page == 2) {
                    checkSingleCoupon();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListCouponResponse> call, @NonNull Throwable t) {
                // On failure page is left unchanged and a connection toast is shown; the next
                // scroll retries the same page.
                pbLoading.setVisibility(View.GONE);
                loading = false;
                error();
            }
        });
    }

    /**
     * Fetches every coupon for storeId in a single call, with no paging. An empty list leaves the
     * adapter untouched, so ids are only moved to the saved state when coupons arrived.
     */
    private void loadStoreCoupons(List<String> ids) {
        if (this.loading) {
            return;
        }
        this.loading = true;
        Call<ListCouponResponse> callStores = couponsApiInterface.getCouponStore(this.storeId);
        callStores.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(@NonNull Call<ListCouponResponse> call, @NonNull final Response<ListCouponResponse> response) {
                ListCouponResponse stores = response.body();
                pbLoading.setVisibility(View.GONE);
                if (stores != null && stores.getCoupons().size() != 0) {
                    adapter.setCoupons(stores.getCoupons());

                    if (ids != null)
                        adapter.moveCouponsToSaved(ids);
                }
                loading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ListCouponResponse> call, @NonNull Throwable t) {
                pbLoading.setVisibility(View.GONE);
                loading = false;
                error();
            }
        });
    }

    /**
     * Fetches one coupon by id and opens its dialog directly, bypassing the loading guard. Nothing
     * is shown and no error is reported when the call fails, the body is missing or empty, or the
     * first coupon has no URL.
     */
    private void loadingSingleCoupon(String value) {

        CouponsApiInterface service = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
        Call<ListCouponResponse> callCoupon = service.getCoupon(value);
        callCoupon.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(@NonNull Call<ListCouponResponse> call, @NonNull final Response<ListCouponResponse> response) {
                ListCouponResponse couponResponse = response.body();

                Coupon coupon = null;
                if (couponResponse != null && !couponResponse.getCoupons().isEmpty()) {
                    coupon = couponResponse.getCoupons().get(0);
                }

                if (coupon == null || coupon.getUrl() == null) {
                    return;
                }

                String leaveUrl = coupon.getUrl();
                // A non-empty link replaces the coupon's plain URL with one built from the base
                // URL and the "cupons" section. Unlike showDialogLeave, no intent extras are
                // passed.
                if (coupon.getLink().length() > 0) {
                    leaveUrl = FormatterUtil.buildUrlFromBundle(coupon.getLink(), CustomRestAdapter.getBaseUrl(), "cupons", null, null);
                }
                CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
                Bundle args = new Bundle();
                args.putString(CouponDialogFragment.OFFER_INSTRUCTIONS, coupon.getInstructions());
                // OFFER_ID "0" sends the dialog down its coupon branch, which shows the store name
                // and photo put in below.
                args.putString(CouponDialogFragment.OFFER_ID, "0");
                args.putString(CouponDialogFragment.COUPON, coupon.getCode());
                args.putString(CouponDialogFragment.LEAVE_URL, leaveUrl);
                args.putString(CouponDialogFragment.STORE_PHOTO, coupon.getStorePhoto());
                args.putString(CouponDialogFragment.STORE_NAME, coupon.getStoreName());
                couponDialogFragment.setArguments(args);
                // A failure to show the dialog is swallowed.
                try {
                    couponDialogFragment.show(getSupportFragmentManager(), "CouponDialog");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListCouponResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Builds the dialog for a tapped row. The third parameter receives the instructions from
     * updateUi and is stored as OFFER_INSTRUCTIONS, while offerLeaveUrl is expanded with the
     * activity's own intent extras.
     */
    private void showDialogLeave(String coupon, String offerLeaveUrl, String leaveUrl, String storeFilter) {
        // The presenter answers asynchronously, so the activity may already be finishing or
        // destroyed by then; in that case no dialog is shown.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        try {
            CouponDialogFragment dialog = new CouponDialogFragment();
            Bundle args = new Bundle();
            String buildedOfferLeaveUrl = FormatterUtil.buildUrlFromBundle(offerLeaveUrl, CustomRestAdapter.getBaseUrl(), "cupons", null, getIntent().getExtras());
            args.putString(CouponDialogFragment.OFFER_INSTRUCTIONS, leaveUrl);
            args.putString(CouponDialogFragment.OFFER_ID, "0");
            args.putString(CouponDialogFragment.COUPON, coupon);
            args.putString(CouponDialogFragment.LEAVE_URL, buildedOfferLeaveUrl);

            // A store filter tags the origin as "filtered_stored". Without one, the dialog also
            // gets TYPE_COUPONS_PAGER, which makes its go-to-store tap log
            // "coupons__instructions_go_store".
            if (StringUtils.isNotEmpty(storeFilter)) {
                args.putString(CouponDialogFragment.ORIGIN_SCREEN, "filtered_stored");
            } else {
                args.putInt(CouponDialogFragment.TYPE_EVENT_NAME, CouponDialogFragment.TYPE_COUPONS_PAGER);
                args.putString(CouponDialogFragment.ORIGIN_SCREEN, "coupons");
            }

            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "CouponDialog");
        } catch (Exception e) {
            // Any failure while building or showing the dialog is recorded to Crashlytics instead
            // of propagating.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The bookmark flips on a 2xx response. On an HTTP error or a network failure the row keeps its
     * old state.
     */
    public void follow(BookmarkEvent event) {
        String couponId = event.getId();
        Call<BaseResponse> callEvent = couponsApiInterface.followCoupon(couponId);
        callEvent.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull final Response<BaseResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                // The new state is the opposite of the state captured in the event, applied at the
                // position the event carries.
                adapter.setCouponBookmarked(event.getPosition(), !event.isBookmarked());
                adapter.notifyItemChanged(event.getPosition());
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Otto delivers these only between onResume and onPause. A row that is currently bookmarked is
     * unfollowed, and any other row is followed.
     */
    @Subscribe
    public void onBookmark(BookmarkEvent event) {
        if (event.isBookmarked()) {
            unfollow(event);
        } else {
            follow(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setSupportActionBar(findViewById(R.id.toolbar_details));
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new CouponsListAdapter(this);
        adapter.setOnItemClickListener(event -> {couponListEvent(event);});
        pbLoading = findViewById(R.id.pbLoading);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final RecyclerView recyclerView = findViewById(R.id.rvCoupons);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // In store mode the title and analytics use STORE_TITLE and checkSingleCoupon starts the
        // load at once. No scroll listener is added, so the store list is fetched only once.
        if (getIntent().hasExtra(STORE_ID)) {
            if (getIntent().getStringExtra(STORE_TITLE) != null) {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Cupons " + getIntent().getStringExtra(STORE_TITLE));
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Cupons");
            }
            storeId = getIntent().getStringExtra(STORE_ID);
            Bundle bundle = new Bundle();
            bundle.putString("store", getIntent().getStringExtra(STORE_TITLE));
            mFirebaseAnalytics.logEvent("coupon_store", bundle);

            checkSingleCoupon();
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_coupons);
            // The listener's own page argument is ignored; loadCoupons reads the activity's page
            // field, and the loading guard drops any call made while a page is still in flight.
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    if (!isSearchEnabled) {
                        loadCoupons();
                    }
                }
            };
            pbLoading.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(scrollListener);
            loadCoupons();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store mode shows no options menu.
        if (!storeId.equals("")) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_autocomplete_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("query", "");
                intent.putExtra("tab", 3);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregistering here stops bookmark events while the activity is paused; onResume
        // registers it again.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBusUtil.getInstance().register(this);
        super.onResume();
    }

    /**
     * Mirrors follow: the state is toggled on a 2xx response and left unchanged otherwise.
     */
    public void unfollow(BookmarkEvent event) {
        String offerId = event.getId();
        Call<BaseResponse> callEvent = couponsApiInterface.unfollowCoupon(offerId);
        callEvent.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull final Response<BaseResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                adapter.setCouponBookmarked(event.getPosition(), !event.isBookmarked());
                adapter.notifyItemChanged(event.getPosition());
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {

            }
        });
    }
}
