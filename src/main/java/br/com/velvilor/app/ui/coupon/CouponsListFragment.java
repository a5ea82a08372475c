/*
 * Shows a list of coupons in one of three modes, chosen from the fragment arguments: every coupon
 * page by page, the user's followed coupons page by page, or one store's coupons fetched in a
 * single request. onCreateView picks the mode, builds the adapter and calls reloadCoupons.
 * reloadCoupons resets the shared page and loading fields and then calls loadCoupons; scrolling
 * and swipe-to-refresh call the same pair again. Bookmark events from the Otto bus go to follow or
 * unfollow, which update adapter rows. When a store has no coupons, getStories fetches the store's
 * logo and id for an alert panel, whose button posts the store as a keyword through
 * couponKeywordRequest.
 */
package br.com.velvilor.app.ui.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.BookmarkEvent;
import br.com.velvilor.app.events.CouponListEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.SnackbarUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mode is kept in fragmentType, and every load, empty-state and analytics branch below
 * switches on it.
 */
public class CouponsListFragment extends BaseFragment {

    /**
     * These are the values of fragmentType. onCreateView tests ARG_FAV before ARG_STORE, so a
     * favourites argument wins even when a store is also given.
     */
    public static final int COMPLETE_LIST = 0;
    public static final int FAVOURITES_LIST = 1;
    public static final int STORE_BASED_LIST = 2;
    private static final String ARG_FAV = "FAVOURITES";
    private static final String ARG_STORE = "STORE";
    private static final String TAG = CouponsListFragment.class.getSimpleName();
    private final Boolean isSearchEnabled = false;
    /**
     * loadCoupons looks up ids here after parsing Coupon.getId() with Integer.parseInt, so in
     * non-favourite modes ids must be numeric. reloadCoupons clears it.
     */
    private final HashSet<Integer> following = new HashSet<>();
    /**
     * This category id is sent with every keyword alert request.
     */
    private final String mCategoryId = "0";
    private final WishlistApiInterface wishlistApiInterface = CustomRestAdapter.getRetrofit().create(WishlistApiInterface.class);

    /**
     * follow, unfollow and getStories use this service. loadCoupons builds its own from the same
     * Retrofit instance on each call.
     */
    CouponsApiInterface couponsApiInterface = CustomRestAdapter
            .getRetrofit()
            .create(CouponsApiInterface.class);

    private CouponsListAdapter adapter;
    /**
     * This is the next page to request in the paged modes. It starts at 1 and goes up after every
     * non-failed response, empty ones included.
     */
    private Integer page = 1;
    private Integer fragmentType = 0;
    /**
     * This guards against overlapping loads and starts false. loadCoupons sets it before sending.
     * Failure clears it, success clears it except in store mode, and reloadCoupons always clears
     * it.
     */
    private Boolean loading = isSearchEnabled;
    /**
     * This holds the store argument in store mode and stays empty in the other modes, so
     * getStories returns at once there.
     */
    private String storeFrom = "";
    private FragmentActivity fragmentActivity;
    private String filterName;
    /**
     * getStories sets this from the first coupon or from the store object, and it is sent with the
     * keyword alert.
     */
    private String mStoreId = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * In store mode this is the store argument, sent as the alert keyword.
     */
    private String mKeywordDisplay = "";
    //Views
    private ProgressBar pbLoading;
    private SwipeRefreshLayout swRefresh;
    private RecyclerView rvCoupons;
    private LinearLayout noItems;
    private AppCompatImageView ivFavoriteAlert;
    private AppCompatImageView ivStore;
    private View generalEmptySeach;
    private View includeCouponNoActive;
    /**
     * Picasso keeps Target objects only weakly, so targets holds a strong reference until the
     * bitmap loads or fails, and the callback then removes it.
     */
    private Target target;
    private Set<Target> targets;
    /**
     * This is read from ARG_FAV. isFavorite uses it only to choose analytics event names.
     */
    private boolean favorite = false;

    private void couponKeywordRequest() {
        mFirebaseAnalytics.logEvent("empty_coupons_wishlist_add", new Bundle());
        // The alert is built from keyword, store id and category id. Each error path shows the
        // same generic toast.
        wishlistApiInterface.addCouponKeyword(mKeywordDisplay, mStoreId, mCategoryId).enqueue(new Callback<CountResponse>() {
            @Override
            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                // Retrofit's body() is null for a non-2xx reply, so such replies also reach this
                // error toast.
                CountResponse countResponse = response.body();
                if (countResponse == null) {
                    Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The server can report missing parameters with the message no_params, compared
                // ignoring case, which counts as failure.
                if (!TextUtils.isEmpty(countResponse.getMessage()) && countResponse.getMessage().equalsIgnoreCase("no_params")) {
                    Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The snackbar is anchored on the no-active panel. Its action dismisses it and
                // leaves the screen through onBackPressed.
                final Snackbar snackbar = SnackbarUtil.make(getFragmentActivity(), includeCouponNoActive, getFragmentActivity().getString(R.string.store_successfully_added), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.go_back, view -> dismissAndGoBack(snackbar, view));
                snackbar.show();
            }

            @Override
            public void onFailure(Call<CountResponse> call, Throwable throwable) {
                Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
            }

            private void dismissAndGoBack(Snackbar snackbar, View view) {
                snackbar.dismiss();
                requireActivity().onBackPressed();
            }
        });
    }


    /**
     * Retrofit calls onResponse for any HTTP status, so a non-2xx reply, which saved nothing, is
     * ignored like a failure. Failures are ignored silently.
     */
    private void follow(BookmarkEvent event) {
        couponsApiInterface.followCoupon(event.getCouponId()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "Cupom adicionado aos favoritos", Toast.LENGTH_SHORT).show();
                // The row is set to the opposite of the event's bookmarked flag. onBookmark only
                // calls follow when that flag is false, so the row becomes bookmarked.
                adapter.setCouponBookmarked(event.getPosition(), !event.isBookmarked());
                adapter.notifyItemChanged(event.getPosition());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            }
        });
    }

    /**
     * Fetches a store's coupons only to find the store id and logo for the alert panel. An empty
     * id returns without a request, which is the case in every mode but store mode.
     */
    private void getStories(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        this.couponsApiInterface.getCouponStore(id).enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse> response) {
                ListCouponResponse listCoupons = response.body();

                // A null body, a missing list or store, or a total of zero shows the not-found
                // placeholder instead of the alert panel.
                if (listCoupons == null || listCoupons.getCoupons() == null || listCoupons.getStore() == null || listCoupons.getTotal() == 0) {
                    notFoundPlaceholder();
                    return;
                }

                String storeImage = "";
                // The first coupon's store id and image are used; the store object supplies them
                // only when the coupon list is empty.
                if (!listCoupons.getCoupons().isEmpty()) {
                    Coupon coupon = listCoupons.getCoupons().get(0);
                    mStoreId = coupon.getStoreId();
                    storeImage = coupon.getStoreImage();
                } else if (listCoupons.getStore() != null) {
                    mStoreId = listCoupons.getStore().getId();
                    storeImage = listCoupons.getStore().getImage();
                }

                showViewCouponAlert();
                String finalStoreImage = storeImage;
                // Without an image URL the generic alert icon shows; otherwise the logo view is
                // shown and filled by Picasso.
                if (StringUtils.isEmpty(storeImage)) {
                    ivFavoriteAlert.setVisibility(View.VISIBLE);
                    ivStore.setVisibility(View.GONE);
                } else {
                    ivFavoriteAlert.setVisibility(View.GONE);
                    ivStore.setVisibility(View.VISIBLE);
                    targets = new HashSet<>();
                    target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            ivStore.setImageBitmap(bitmap);
                            targets.remove(target);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // A failed download falls back to the generic alert icon.
                            ivStore.setVisibility(View.GONE);
                            ivFavoriteAlert.setVisibility(View.VISIBLE);
                            targets.remove(target);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    targets.add(target);
                    Picasso
                            .get()
                            .load(finalStoreImage)
                            .transform(new RoundedTransformationBuilder().cornerRadiusDp(360.0F).oval(false).build())
                            .into(target);
                }
            }

            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the next batch for the current mode to the adapter. It returns at once while loading
     * is set, so repeated scroll callbacks send one request. Complete and favourites send page as
     * a string, while store mode sends storeFrom and ignores page.
     */
    private void loadCoupons() {
        if (loading) {
            return;
        }

        loading = true;
        Callback<ListCouponResponse> responseCallback = new Callback<ListCouponResponse>() {

            @Override
            public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse> response) {
                pbLoading.setVisibility(View.GONE);
                swRefresh.setVisibility(View.VISIBLE);
                ListCouponResponse listCoupons = response.body();
                if (getFragmentActivity() == null) {
                    return;
                }

                swRefresh.setRefreshing(false);

                // The paged lists (complete and favourites) clear loading on success. The store
                // list, fetched whole, keeps it set, so scroll-triggered calls do nothing until
                // reloadCoupons clears it.
                if (fragmentType != STORE_BASED_LIST) {
                    loading = false;
                }

                // A null body, which includes any non-2xx reply, or a null list ends here.
                // Favourites show the empty view, and getStories then sends nothing outside store
                // mode because storeFrom is empty there.
                if (listCoupons == null || listCoupons.getCoupons() == null) {
                    if (fragmentType == FAVOURITES_LIST) {
                        noItems.setVisibility(View.VISIBLE);
                    }
                    mFirebaseAnalytics.logEvent("filtered_store__no_coupons", new Bundle());
                    getStories(storeFrom);
                    return;
                }

                // Every favourite is marked as followed. In other modes a coupon is marked only
                // when its parsed id is in following; a non-numeric id makes Integer.parseInt
                // throw NumberFormatException.
                for (Coupon coupon : listCoupons.getCoupons()) {
                    if (fragmentType == FAVOURITES_LIST) {
                        coupon.setFollowing(true);
                    } else if (following.contains(Integer.parseInt(coupon.getId()))) {
                        coupon.setFollowing(true);
                    }
                    adapter.addCoupon(coupon);
                }

                // Only an empty first page counts as no results. For example, an empty page 3
                // shows nothing new and page still moves on to 4.
                if (listCoupons.getCoupons().size() == 0 && page == 1) {
                    mFirebaseAnalytics.logEvent("filtered_store__no_coupons", new Bundle());
                    if (fragmentType == FAVOURITES_LIST) {
                        noItems.setVisibility(View.VISIBLE);
                    } else {
                        getStories(storeFrom);
                    }
                }

                adapter.notifyDataSetChanged();
                page++;
            }

            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable throwable) {
                // When the activity was never captured, the method returns before touching any
                // view.
                if (getFragmentActivity() == null) {
                    return;
                }
                swRefresh.setRefreshing(false);
                pbLoading.setVisibility(View.GONE);
                loading = false;
                error();
            }

        };

        // The endpoint depends on the mode, and all three share responseCallback.
        CouponsApiInterface couponsApi = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
        switch (fragmentType) {
            case FAVOURITES_LIST:
                couponsApi.getFromFollowing(String.valueOf(page)).enqueue(responseCallback);
                break;
            case STORE_BASED_LIST:
                couponsApi.getCouponStore(storeFrom).enqueue(responseCallback);
                break;
            default:
                couponsApi.getFrom(String.valueOf(page)).enqueue(responseCallback);
                break;
        }
    }

    /**
     * Both arguments go into the bundle for onCreateView. Bundle.getString returns its default for
     * a null value, so newInstance(false, null) gives the complete list.
     */
    public static CouponsListFragment newInstance(boolean favourites, String store) {
        CouponsListFragment favouritesFragment = new CouponsListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FAV, favourites);
        args.putString(ARG_STORE, store);
        favouritesFragment.setArguments(args);
        return favouritesFragment;
    }

    /**
     * Hides the list and the alert panel and shows the search-empty view. The three known modes
     * set the same title.
     */
    private void notFoundPlaceholder() {
        rvCoupons.setVisibility(View.GONE);
        includeCouponNoActive.setVisibility(View.GONE);
        generalEmptySeach.setVisibility(View.VISIBLE);
        TextView main_title = generalEmptySeach.findViewById(R.id.main_title);

        switch (fragmentType) {
            case COMPLETE_LIST:
                main_title.setText(R.string.none_coupon_found);
                break;
            case FAVOURITES_LIST:
                main_title.setText(R.string.none_coupon_found);
                break;
            case STORE_BASED_LIST:
                main_title.setText(R.string.none_coupon_found);
                break;
            default:
                break;
        }
    }

    /**
     * Empties following and the adapter rows, resets page to 1 and clears loading before loading
     * again. Clearing loading is what lets store mode, which keeps it set after success, fetch
     * again on refresh.
     */
    private void reloadCoupons() {
        following.clear();
        adapter.clearCoupons();
        adapter.notifyDataSetChanged();

        page = 1;
        loading = false;
        loadCoupons();
    }

    private void removePlaceholder() {
        rvCoupons.setVisibility(View.VISIBLE);
        generalEmptySeach.setVisibility(View.GONE);
    }

    /**
     * Returns when the activity is missing, destroyed or finishing, so no dialog is shown on a
     * dying activity. The leave URL gets the tracking id and the cupons source. The origin screen
     * depends on whether a store was given, and only the non-store origin also carries an event
     * type of 1. Any exception is recorded in Crashlytics rather than thrown.
     */
    private void showDialogLeave(String coupon, String leaveUrl, String instructions, String store) {
        if (getFragmentActivity() == null || getFragmentActivity().isDestroyed() || getFragmentActivity().isFinishing()) {
            return;
        }

        try {
            CouponDialogFragment dialog = new CouponDialogFragment();
            Bundle args = new Bundle();
            String url = FormatterUtil.buildUrlFromBundle(leaveUrl, CustomRestAdapter.getTrackingId(), "cupons", null, null);
            args.putString("OfferInstructions", instructions);
            args.putString("OfferId", "0");
            args.putString("Coupon", coupon);
            args.putString("LeaveUrl", url);
            if (StringUtils.isNotEmpty(store)) {
                args.putString("origin_screen", "filtered_stored");
            } else {
                args.putInt("br.com.EXTRA_TYPE_EVENT", 1);
                args.putString("origin_screen", "coupons");
            }
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "CouponDialog");
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Replaces the list and the search-empty view with the alert panel. All three modes show it,
     * so any fragmentType that onCreateView sets reaches it.
     */
    private void showViewCouponAlert() {
        rvCoupons.setVisibility(View.GONE);
        generalEmptySeach.setVisibility(View.GONE);

        switch (fragmentType) {
            case COMPLETE_LIST:
            case FAVOURITES_LIST:
            case STORE_BASED_LIST:
                includeCouponNoActive.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void unfollow(BookmarkEvent event) {
        couponsApiInterface.unfollowCoupon(event.getCouponId()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A non-2xx reply removed nothing: it is reported like a failure.
                if (!response.isSuccessful()) {
                    error();
                    return;
                }
                // The favourites list holds only followed coupons, so an unfollowed row is removed
                // there; in other modes it is only flipped to unbookmarked.
                if (fragmentType == FAVOURITES_LIST) {
                    adapter.removeCoupon(event.getPosition());
                    adapter.notifyItemRemoved(event.getPosition());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setCouponBookmarked(event.getPosition(), !event.isBookmarked());
                    adapter.notifyItemChanged(event.getPosition());
                    adapter.notifyDataSetChanged();
                }

                // Once no rows remain the empty view shows, whatever the mode.
                if (adapter.getCoupons() != null && adapter.getCoupons().size() == 0) {
                    noItems.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                error();
            }
        });
    }

    /**
     * This is the adapter's click handler. A new presenter loads the coupon by id, and its
     * updateUi callback opens the leave dialog with the event's store; showProgress does nothing.
     */
    public void couponListEvent(CouponListEvent event) {
        CouponPresenter couponPresenter = new CouponPresenter(new CouponContract.MvpView() {

            @Override
            public void updateUi(String coupon, String leaveUrl, String instructions) {
                showDialogLeave(coupon, leaveUrl, instructions, event.getStore());
            }

            @Override
            public void showProgress(boolean show) {
            }

        });
        couponPresenter.getCoupon(event.getCouponId());
    }

    /**
     * Shows the connection-failure toast, using the activity captured in onCreateView for its
     * context.
     */
    public void error() {
        Toast.makeText(
                getApplicationContext(),
                getApplicationContext().getString(R.string.connection_failure_title),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Otto delivers here only between register in onResume and unregister in onStop. Visitors,
     * with auth_visitor true in Hawk, get an AuthErrorEvent and no request. Otherwise a bookmarked
     * event unfollows and an unbookmarked one follows, and isFavorite only picks the analytics
     * name.
     */
    @Subscribe
    public void onBookmark(final BookmarkEvent event) {
        if (HawkUtil.get("auth_visitor", false)) {
            mFirebaseAnalytics.logEvent("bookmark_unlogged", new Bundle());
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }

        if (event.isBookmarked()) {
            if (isFavorite()) {
                mFirebaseAnalytics.logEvent("coupons__fav_offer_unfav", new Bundle());
            } else {
                mFirebaseAnalytics.logEvent("coupons__offer_unfav", new Bundle());
            }
            unfollow(event);
        } else {
            if (isFavorite()) {
                mFirebaseAnalytics.logEvent("coupons__fav_offer_fav", new Bundle());
            } else {
                mFirebaseAnalytics.logEvent("coupons__offer_fav", new Bundle());
            }
            follow(event);
        }
    }

    /**
     * The order of steps matters. The activity is captured first because the layout manager,
     * analytics and adapters use getFragmentActivity. fragmentType must be set before the adapter
     * switch and before reloadCoupons sends the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coupons_pager, container, false);

        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        RecyclerView.LayoutManager layoutManager;
        // Tablets get two columns. GridLayoutManager extends LinearLayoutManager, so the cast for
        // the scroll listener holds either way.
        if (FileUtil.isTablet(getFragmentActivity())) {
            layoutManager = new GridLayoutManager(getFragmentActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getFragmentActivity());
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        pbLoading = view.findViewById(R.id.pbLoading);
        swRefresh = view.findViewById(R.id.swRefresh);
        rvCoupons = view.findViewById(R.id.rvCoupons);
        noItems = view.findViewById(R.id.general_empty);
        generalEmptySeach = view.findViewById(R.id.general_empty_search);
        includeCouponNoActive = view.findViewById(R.id.include_coupon_no_active);
        ivFavoriteAlert = includeCouponNoActive.findViewById(R.id.iv_favorite_alert);
        ivStore = includeCouponNoActive.findViewById(R.id.iv_store);
        AppCompatButton btnCreateAlert = includeCouponNoActive.findViewById(R.id.btn_create_alert);
        // The alert request is skipped with an error toast only when keyword, category and store
        // id are all empty.
        btnCreateAlert.setOnClickListener(view12 -> {
            if (TextUtils.isEmpty(mKeywordDisplay) && TextUtils.isEmpty(mCategoryId) && TextUtils.isEmpty(mStoreId)) {
                Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                return;
            }

            couponKeywordRequest();
        });
        if (getArguments() != null && getArguments().containsKey(ARG_FAV)) {
            favorite = getArguments().getBoolean(ARG_FAV, false);
        }


        // This reads getArguments without a null check, so it relies on the arguments that
        // newInstance sets.
        if (getArguments().getBoolean(ARG_FAV, false)) {
            fragmentType = FAVOURITES_LIST;
        } else if (!getArguments().getString(ARG_STORE, "").equals("")) {
            fragmentType = STORE_BASED_LIST;
            storeFrom = getArguments().getString(ARG_STORE, "");
            mKeywordDisplay = getArguments().getString(ARG_STORE, "");
        } else {
            fragmentType = COMPLETE_LIST;
        }

        rvCoupons.setLayoutManager(layoutManager);
        rvCoupons.setItemAnimator(new DefaultItemAnimator());
        rvCoupons.setHasFixedSize(true);

        switch (fragmentType) {
            case FAVOURITES_LIST:

                filterName = "saved_coupons_list";

                adapter = new CouponsListAdapter(getFragmentActivity());
                adapter.setOnItemClickListener(this::couponListEvent);
                adapter.setFavoritesOnly(true);


                rvCoupons.setAdapter(adapter);
                break;
            case STORE_BASED_LIST:
                filterName = "filtered_store";

                adapter = new CouponsListAdapter(getFragmentActivity());
                adapter.setOnItemClickListener(this::couponListEvent);
                // Only store mode gives the adapter a search term, its filterName.
                adapter.setSearchTerm(filterName);
                adapter.setFavoritesOnly(false);

                rvCoupons.setAdapter(adapter);
                break;
            default:

                filterName = "coupon_list";

                adapter = new CouponsListAdapter(getFragmentActivity());
                adapter.setOnItemClickListener(this::couponListEvent);
                adapter.setFavoritesOnly(false);

                rvCoupons.setAdapter(adapter);

                break;
        }

        // reloadCoupons also sets page to 1. The first request is sent here, before the scroll
        // listener is attached.
        page = 1;
        reloadCoupons();

        // The page passed to onLoadMore is ignored, and the fragment's own page field drives
        // requests. isSearchEnabled is a final false, so each call reaches loadCoupons, where
        // loading drops repeats.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isSearchEnabled) {
                    loadCoupons();
                }
            }
        };

        // Refresh logs an event by mode and then reloads from page 1.
        swRefresh.setOnRefreshListener(() -> {
            if (fragmentType == FAVOURITES_LIST) {
                mFirebaseAnalytics.logEvent("coupons__fav_refresh", new Bundle());
            } else {
                mFirebaseAnalytics.logEvent("coupons__refresh", new Bundle());
            }
            reloadCoupons();
        });

        // Adds the scroll listener to RecyclerView
        rvCoupons.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBusUtil.getInstance().register(this);

        Bundle bundle = new Bundle();
        // The screen name follows the mode. Store mode reports coupon_store_list, which differs
        // from its filterName.
        switch (fragmentType) {
            case FAVOURITES_LIST:
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "saved_coupons_list");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                break;
            case STORE_BASED_LIST:
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "coupon_store_list");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                break;
            default:
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "coupon_list");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                break;
        }
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * This and getApplicationContext go through the activity captured in onCreateView, so they
     * need that capture to have happened.
     */
    private FragmentManager getSupportFragmentManager() {
        return getFragmentActivity().getSupportFragmentManager();
    }

    public Context getApplicationContext() {
        return getFragmentActivity().getApplicationContext();
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * This only picks analytics event names in onBookmark; loading is driven by fragmentType.
     */
    public boolean isFavorite() {
        return favorite;
    }
}
