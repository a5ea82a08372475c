/*
 * Lists one store's offers or one store's coupons, chosen by the isOffer argument set in
 * newInstance. In offer mode, loadStoreOffers fetches the first page and replaces the list with
 * it, adding banners. An endless scroll listener calls loadMoreStoreOffers with the adapter's
 * cursor to append later pages. Pull-to-refresh, a closed banner and Room-stored offers also
 * change the list. In coupon mode the store's coupons load once, refresh is disabled, and a tapped
 * coupon is resolved through CouponPresenter and shown in a CouponDialogFragment. While resumed,
 * the fragment receives GoStoreEvent from the bus, which either opens the store link or shows a
 * coupon dialog. Network callbacks write to the view fields filled in onCreateView.
 */
package br.com.velvilor.app.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.CouponListEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.coupon.CouponContract;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.coupon.CouponPresenter;
import br.com.velvilor.app.ui.coupon.CouponsListAdapter;
import br.com.velvilor.app.ui.timeline.TimelineAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StorePagerFragment extends BaseFragment {

    /**
     * Argument key read both in onCreateView and in notFoundPlaceholder to choose the mode and the
     * empty-state message.
     */
    private static final String IS_OFFER = "isOffer";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only one of the two adapters is created, depending on the mode; the other stays null.
     */
    private CouponsListAdapter couponsListAdapter;
    private TimelineAdapter timelineAdapter;
    private RecyclerView storesList;
    private ProgressBar storeListProgressBar;
    /**
     * Replaced in onCreateView by the storeId argument before any request is made.
     */
    private String storeId = "0";
    /**
     * Empty-state view. notFoundPlaceholder and removePlaceholder always set it to the opposite
     * visibility of storesList.
     */
    private View generalEmptySeach;
    /**
     * Set when a page request returns no body. Nothing in this class clears it, so from then on
     * every paging response is ignored, even after a pull-to-refresh.
     */
    private boolean done = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A two-column grid on tablets and a plain list otherwise. tabletConfig casts it to
     * GridLayoutManager only under the same tablet check.
     */
    private LinearLayoutManager layoutManager;

    private void loadMoreStoreOffers(String offerId) {
        // Same group endpoint as the first page, with offerId as the paging cursor. clone gives a
        // fresh Call for each request.
        CustomRestAdapter.getRetrofit()
                .create(OfferApiInterface.class)
                .getFromGroup("store", null, storeId, offerId, null, null, null)
                .clone()
                .enqueue(new Callback<ListOfferResponse>() {
                    @Override
                    public void onResponse(Call<ListOfferResponse> call, Response<ListOfferResponse> response) {
                        // Checked before touching any views, so once done is set the response
                        // changes nothing.
                        if (done) return;

                        swipeRefreshLayout.setRefreshing(false);
                        storeListProgressBar.setVisibility(View.GONE);
                        ListOfferResponse offers = response.body();

                        if (offers == null) {
                            done = true;
                            return;
                        }

                        // Appends to the offers already shown, without clearing and without
                        // changing the placeholder state.
                        timelineAdapter.addOffers(offers.getOffers());
                        timelineAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ListOfferResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * On a non-empty result, replaces the coupon list and shows it. A null body, an empty list or
     * a network failure all show the "no coupon" placeholder.
     */
    private void loadStoreCoupons() {
        CustomRestAdapter.getRetrofit()
                .create(CouponsApiInterface.class)
                .getCouponStore(storeId)
                .enqueue(new Callback<ListCouponResponse>() {
                    @Override
                    public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse> response) {
                        storeListProgressBar.setVisibility(View.GONE);
                        ListCouponResponse coupons = response.body();

                        if (coupons == null || coupons.getCoupons().isEmpty()) {
                            notFoundPlaceholder();
                            return;
                        }

                        couponsListAdapter.setCoupons(coupons.getCoupons());
                        couponsListAdapter.notifyDataSetChanged();
                        removePlaceholder();
                    }

                    @Override
                    public void onFailure(Call<ListCouponResponse> call, Throwable t) {
                        storeListProgressBar.setVisibility(View.GONE);
                        notFoundPlaceholder();
                    }
                });
    }

    private void loadStoreOffers() {
        // Used for the first load, for pull-to-refresh and after a banner closes. The null cursor
        // argument requests the first page.
        CustomRestAdapter.getRetrofit()
                .create(OfferApiInterface.class)
                .getFromGroup("store", null, storeId, null, null, null, null)
                .clone()
                .enqueue(new Callback<ListOfferResponse>() {
                    @Override
                    public void onResponse(Call<ListOfferResponse> call, Response<ListOfferResponse> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        storeListProgressBar.setVisibility(View.GONE);
                        ListOfferResponse offers = response.body();

                        // With no body, the spinners are already hidden and the current list and
                        // placeholder state stay as they were.
                        if (offers == null) {
                            return;
                        }

                        // Clearing first makes every reload replace the list instead of appending
                        // to it.
                        timelineAdapter.clear();
                        timelineAdapter.addOffers(offers.getOffers());
                        removePlaceholder();

                        if (offers.getBanners() != null) {
                            timelineAdapter.addBanners(offers.getBanners());

                            // The banners' positions are treated as adapter indexes that get a
                            // full grid row on tablets.
                            ArrayList<Integer> positions = new ArrayList<>();

                            for (Banner banner : offers.getBanners()) {
                                positions.add(banner.getPosition());
                            }

                            removePlaceholder();
                            tabletConfig(positions);
                        }

                        // This runs after removePlaceholder. For example, a response with zero
                        // offers and two banners ends with the placeholder visible and the list,
                        // banners included, hidden.
                        if (offers.getOffers().isEmpty()) {
                            mFirebaseAnalytics.logEvent("filtered_store__no_offer", new Bundle());
                            notFoundPlaceholder();
                        }

                        timelineAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ListOfferResponse> call, Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);
                        storeListProgressBar.setVisibility(View.GONE);
                        notFoundPlaceholder();
                    }
                });
    }

    /**
     * storeTitle is stored in the arguments but not read anywhere in this class.
     */
    public static StorePagerFragment newInstance(boolean isOffer, String storeId, String storeTitle) {
        StorePagerFragment sectionFragment = new StorePagerFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_OFFER, isOffer);
        bundle.putString("storeId", storeId);
        bundle.putString("storeTitle", storeTitle);

        sectionFragment.setArguments(bundle);

        return sectionFragment;
    }

    private void notFoundPlaceholder() {
        storesList.setVisibility(View.GONE);
        generalEmptySeach.setVisibility(View.VISIBLE);
        TextView mainTitle = generalEmptySeach.findViewById(R.id.main_title);

        // Relies on the arguments set by newInstance; the text matches the fragment's mode.
        if (getArguments().getBoolean(IS_OFFER)) {
            mainTitle.setText(R.string.none_offer_found);
        } else {
            mainTitle.setText(R.string.none_coupon_found);
        }
    }

    private void removePlaceholder() {
        storesList.setVisibility(View.VISIBLE);
        generalEmptySeach.setVisibility(View.GONE);
    }

    private void showDialogLeave(String coupon, String urlAffiliate, String instructions, String origin) {
        // Returns without showing anything if the activity is gone or closing, because showing a
        // dialog there would have no valid fragment manager.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        // The leave URL is built from the coupon's affiliate URL, the API base URL and the
        // "cupons" segment.
        String urlLeave = FormatterUtil.buildUrlFromBundle(urlAffiliate,
                CustomRestAdapter.getBaseUrl(), "cupons", null, null);

        bundle.putString("OfferInstructions", instructions);
        bundle.putString("OfferId", "0");
        bundle.putString("Coupon", coupon);
        bundle.putString("LeaveUrl", urlLeave);

        // A non-empty event origin selects the origin_screen value. Only an empty origin also adds
        // the event-type entry of 1.
        if (StringUtils.isNotEmpty(origin)) {
            bundle.putString("origin_screen", "filtered_stored");
        } else {
            bundle.putInt("br.com.EXTRA_TYPE_EVENT", 1);
            bundle.putString("origin_screen", "coupons");
        }

        couponDialogFragment.setArguments(bundle);
        couponDialogFragment.show(getActivity().getSupportFragmentManager(), "CouponDialog");
    }

    /**
     * Has no effect on phones. On tablets the lookup gives a span of 2 to each banner index and 1
     * to everything else. For example, positions [0, 5] make items 0 and 5 full width and pair the
     * others two per row.
     */
    private void tabletConfig(final ArrayList<Integer> positions) {
        if (getActivity() == null) {
            return;
        }

        if (FileUtil.isTablet(getActivity())) {
            // Banners take the full row of the two-column grid
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return (positions.contains(i)) ? 2 : 1;
                }
            });
        }
    }

    /**
     * A new presenter is made for each tap. Its progress callback is ignored, and the dialog opens
     * only once updateUi delivers the coupon, affiliate URL and instructions.
     */
    public void couponListEvent(final CouponListEvent event) {
        new CouponPresenter(new CouponContract.MvpView() {
            @Override
            public void showProgress(boolean status) {

            }

            @Override
            public void updateUi(String Coupon, String urlAffiliate, String instructionsStr) {
                showDialogLeave(Coupon, urlAffiliate, instructionsStr, event.getOrigin());
            }
        }).getCoupon(event.getCouponId());
    }

    @Subscribe
    public void goStore(GoStoreEvent goStoreEvent) {
        // Events without an offer are ignored.
        if (goStoreEvent.getOffer() == null) {
            return;
        }

        String url = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getBaseUrl(), goStoreEvent.getOffer().getOfferIdValue(), "timeline_store");

        // The redirect URL is logged before either branch, so both the direct open and the coupon
        // dialog are recorded.
        UtilServiceLog.sendLog(url);

        // isEmpty covers both a null and an empty coupon. Such offers open the store URL directly,
        // after a purchase event with revenue 1 goes to AppsFlyer and GO_STORE goes to Firebase
        // and Insider.
        if (StringUtils.isEmpty(goStoreEvent.getOffer().getOfferCoupon())) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_type", "offers");
            eventValue.put("af_content_id", goStoreEvent.getOffer().getOfferIdValue());
            eventValue.put("af_revenue", 1);

            AppsFlyerLib.getInstance().logEvent(getActivity(), "af_purchase", eventValue);

            mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.GO_STORE.getName(), new Bundle());
            InsiderUtil.trackEvent(AnalyticsEventsEnum.GO_STORE.getName());

            LeaverUtil.openUrl(url, getActivity(), goStoreEvent.containsTagApp());
            return;
        }

        CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("OfferInstructions", goStoreEvent.getOffer().getOfferInstructions());
        bundle.putString("OfferId", goStoreEvent.getOffer().getOfferIdValue());
        bundle.putString("Coupon", goStoreEvent.getOffer().getOfferCoupon());
        bundle.putString("LeaveUrl", url);
        bundle.putString("origin_screen", "filtered_store");
        bundle.putBoolean("CONTAINS_TAG_APP", goStoreEvent.containsTagApp());
        couponDialogFragment.setArguments(bundle);

        // Without a fragment manager the dialog is silently skipped.
        if (getFragmentManager() != null) {
            couponDialogFragment.show(getFragmentManager(), "CouponDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because every loader and placeholder method below writes to them.
        View v =  inflater.inflate(R.layout.fragment_store_pager, container, false);
        storesList = v.findViewById(R.id.storesList);
        storeListProgressBar = v.findViewById(R.id.storeListProgressBar);
        generalEmptySeach = v.findViewById(R.id.general_empty_search);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

        // In coupon mode this listener never fires, because refresh is disabled further down.
        swipeRefreshLayout.setOnRefreshListener(() -> loadStoreOffers());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        boolean isOffer = getArguments().getBoolean(IS_OFFER);
        storeId = getArguments().getString("storeId");

        // The layout manager must exist before the adapter is attached and before tabletConfig
        // casts it.
        if (FileUtil.isTablet(getActivity())) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }

        if (isOffer) {
            timelineAdapter = new TimelineAdapter(getActivity(), "filtered_store", true);
            // A closed banner leaves with a reload, which skips the closed banners.
            timelineAdapter.setCloseBannerCallback(this::loadStoreOffers);

            storesList.setLayoutManager(layoutManager);
            storesList.setAdapter(timelineAdapter);
            storesList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Paging waits until the first page has filled the adapter. The last offer's
                    // id is used as the cursor.
                    if (timelineAdapter.getItemCount() == 0) return;
                    // A null cursor means there is no offer to page from, so no request is made.
                    if (timelineAdapter.getCursor() == null) return;

                    loadMoreStoreOffers(timelineAdapter.getCursor());
                }
            });
            loadStoreOffers();

            // The observer lives with the fragment's view. When Room holds offers, they replace
            // those shown and the table is cleared. The size check keeps the emission that follows
            // the clear, which has no rows, from wiping the list.
            RoomDatabaseRepo.getInstance().getOffers().observe(getViewLifecycleOwner(), offers -> {
                if (offers.size() > 0) {
                    timelineAdapter.replaceOffers(RoomDatabaseRepo.toOffers(offers));

                    RoomDatabaseRepo.getInstance().clearOffers();
                }
            });
        } else {
            couponsListAdapter = new CouponsListAdapter(getActivity());
            // The coupon list has no reload path, so pull-to-refresh is turned off.
            swipeRefreshLayout.setEnabled(false);
            couponsListAdapter.setOnItemClickListener(event -> couponListEvent(event));

            storesList.setLayoutManager(layoutManager);
            storesList.setAdapter(couponsListAdapter);

            loadStoreCoupons();
        }

        return v;
    }

    @Override
    public void onPause() {
        // goStore receives GoStoreEvent only while the fragment is resumed.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }
}
