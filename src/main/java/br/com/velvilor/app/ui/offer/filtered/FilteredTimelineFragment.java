/*
 * Shows a filtered, paged list of offers in a RecyclerView, choosing the backend request by the
 * integer "type" argument. onCreateView reads the arguments, then initRvOfferList builds the
 * layout manager, adapter and scroll listeners and calls loadFilteredTimeline, which requests the
 * first page and installs swipe-refresh and load-more handlers. Every request is answered by the
 * shared callback field, which setCallback rebuilds before each load with a flag saying whether
 * the list must be cleared first. Responses fill the adapter and add banners that span both
 * columns on tablets, or they post redirect or error events, or show a wishlist prompt when
 * nothing is found. Scroll direction is published on the Otto event bus, which the fragment joins
 * only while resumed.
 */
package br.com.velvilor.app.ui.offer.filtered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ErrorEvent;
import br.com.velvilor.app.events.GoToTopEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.RedirectEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.SubcategoryResponse;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.timeline.TimelineAdapter;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LogEventsUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilteredTimelineFragment extends BaseFragment {

    /**
     * Argument key for a boolean; when true, the first page gets a "filter_deeplink" banner at
     * position 0.
     */
    public static final String DEEPLINK_HEADER = "deeplink_header";
    private static final String CATEGORY = "category";
    private static final String STORE = "store";

    /**
     * True from setCallback until a response or failure arrives; two of the load-more listeners
     * use it to skip overlapping page requests.
     */
    private boolean loading;
    /**
     * Set once the top timeline (type 6) first reaches its end, so "__end_page" is logged at most
     * once per fragment instance.
     */
    private boolean endPage;
    /**
     * Last direction published through ScrolledOfferListEvent; it starts true, so the first event
     * can only be the downward one.
     */
    private boolean upDirection;
    private boolean endOfActiveOfferList;
    boolean fabIsAnimating;
    private View wishlistSuggestion;
    private RecyclerView mOfferList;
    private LinearLayoutManager layoutManager;
    private TimelineAdapter adapter;
    private Parcelable listState;
    private Callback<ListOfferResponse> callback;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener loadMoreListener;
    /**
     * Adapter positions that span both grid columns on tablets; cleared on every first-page
     * response and added to by tabletConfig.
     */
    private final ArrayList<Integer> spanPositions = new ArrayList<>();
    private String filterName;
    /**
     * Running sum of vertical scroll deltas since the listener was created; it is never reset, so
     * scrolling back up lowers it again.
     */
    private final int[] total = new int[]{0};
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle extras;
    /**
     * Group id for category-style requests; types 6 and 7 overwrite it with fixed values in
     * loadFilteredTimeline.
     */
    private String apiParam = null;
    /**
     * Store id, filled only for type 4 and passed as the extra group parameter.
     */
    private String secondParam = null;
    private String keyword;
    private Boolean deeplink = false;
    private String min = null;
    private String max = null;
    private String sort = null;
    /**
     * Whether the one-time subcategory and deeplink banners were already added; refresh and
     * setSort reset it so they return on the new first page.
     */
    private boolean settedSubcat = false;

    private final OfferApiInterface offerApiInterface = CustomRestAdapter.getInstance().create(OfferApiInterface.class);
    private final WishlistApiInterface wishlistApiInterface = CustomRestAdapter.getInstance().create(WishlistApiInterface.class);

    private final boolean isNewEventName = false;
    private int fragmentType;

    public FilteredTimelineFragment() {
        loading = false;
        endPage = false;
        upDirection = true;
        fabIsAnimating = false;
        endOfActiveOfferList = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filtered_list_offer, container, false);
        wishlistSuggestion = view.findViewById(R.id.empty_search);
        mOfferList = view.findViewById(R.id.list_offer);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        activity = getActivity();

        // Expected keys are "type", DEEPLINK_HEADER, "title" (kept as the keyword for the wishlist
        // prompt) and "section" (read later as the filter id).
        extras = getArguments();

        if (extras != null) {
            fragmentType = extras.getInt("type");
            deeplink = extras.getBoolean(DEEPLINK_HEADER);
            keyword = extras.getString("title");
        }

        initRvOfferList();
        // Tied to the view lifecycle, so updates stop when the view is destroyed; an empty stored
        // list leaves the adapter as it is.
        RoomDatabaseRepo.getInstance().getOffersLiveData().observe(getViewLifecycleOwner(), r -> {

            if (r.size() > 0) {
                adapter.replaceOffers(RoomDatabaseRepo.toOfferObjects(r));
                RoomDatabaseRepo.getInstance().refresh();
            }
        });
        return view;
    }

    @Subscribe
    public void onGoToTop(GoToTopEvent goToTop) {
        // Jumping to position 2 first keeps the smooth scroll to the top short, however far down
        // the list was.
        mOfferList.scrollToPosition(2);
        mOfferList.smoothScrollToPosition(0);
        mOfferList.smoothScrollToPosition(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume means onGoToTop and other subscriptions
        // only fire while the fragment is resumed.
        EventBusUtil.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores a scroll state handed in through setListState before the view is shown again.
        if (listState != null)
            layoutManager.onRestoreInstanceState(listState);
        EventBusUtil.getInstance().register(this);
    }

    /**
     * Needs the view created, since adapter is used directly. It empties the list, re-arms the
     * one-time banners, and builds a first-page callback before reloading with the new sort.
     */
    public void setSort(String sort) {
        this.sort = sort;
        adapter.clear();
        settedSubcat = false;
        adapter.notifyDataSetChanged();
        setCallback(false);
        loadFilteredTimeline();
    }

    private void initRvOfferList() {

        // Tablets get a 2-column grid; tabletConfig later casts layoutManager back to
        // GridLayoutManager on the same test.
        if (FileUtil.isTablet(getActivity())) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        mOfferList.setLayoutManager(layoutManager);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // The type picks the adapter's source name and the prefix for analytics events; 3, 5 and 7
        // share "filtered_categories". Any other type uses the two-argument adapter and leaves
        // filterName unset.
        switch (fragmentType){
            case 2:
                adapter = new TimelineAdapter(activity,"filtered_sub", true);
                filterName = "filtered_sub";
                break;

            case 3:
            case 5:
            case 7:
                adapter = new TimelineAdapter(activity,"filtered_categories", true);
                filterName = "filtered_categories";
                break;

            case 4:
                adapter = new TimelineAdapter(activity,"filtered_store", true);
                filterName = "filtered_store";
                break;

            case 6:
                adapter = new TimelineAdapter(activity,"timeline_top", true);
                filterName = "timeline_top";
                break;

            case 8:
                adapter = new TimelineAdapter(activity,"search_sub", true);
                filterName = "search_sub";
                break;

            default:
                adapter = new TimelineAdapter(activity, "");
        }

        // initRvOfferList runs again when a banner is closed, so the old listener is removed first
        // to avoid two listeners counting the same scroll.
        if (scrollListener != null)
            mOfferList.removeOnScrollListener(scrollListener);
        mOfferList.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // These three counts describe the current visible window; they are stored in
                // fields and recomputed on every scroll event.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: first visible 18, 3 children, 20 items and dy 12 gives 21 >= 20 while
                // moving down, so the end is reached; the same window with dy 5 is not.
                endOfActiveOfferList = ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (dy >= 10);

                if (fragmentType == 6) {
                    if (endOfActiveOfferList) {
                        if (!endPage) {
                            endPage = true;
                            mFirebaseAnalytics.logEvent(filterName + "__end_page", new Bundle());
                        }
                    }
                }

                // While the FAB animates, deltas are not added to the total and no direction
                // events are posted.
                if (fabIsAnimating)
                    return;

                total[0] += dy;

                // Moves under 10px still count toward the total but cannot flip the direction.
                if (Math.abs(dy) < 10)
                    return;

                // Example: with the total at 690, a 20px downward step makes it 710 > 700, so the
                // event to hide is posted once and upDirection turns false; the next upward step
                // of at least 10px posts the opposite event.
                if (total[0] > 700 && dy > 0) {
                    if (!upDirection)
                        return;
                    upDirection = false;
                    EventBusUtil.getInstance().post(new ScrolledOfferListEvent(false, true));
                } else if (dy < 0) {
                    if (upDirection)
                        return;
                    upDirection = true;
                    EventBusUtil.getInstance().post(new ScrolledOfferListEvent(false, false));
                }
            }
        });

        // Closing a banner rebuilds the layout manager, adapter and listeners, then reloads the
        // first page.
        adapter.setCloseBannerCallback(this::initRvOfferList);

        mOfferList.setAdapter(adapter);
        mOfferList.setItemAnimator(new DefaultItemAnimator());
        mOfferList.setHasFixedSize(true);
        // Announces a load start; the callback posts "finish" on response or failure.
        EventBusUtil.getInstance().post(new LoadingEvent("start"));
        setCallback(false);

        // The comparison is true only for type 4, so stores fill secondParam and every other type
        // fills apiParam. extras is dereferenced here, so the fragment needs its arguments.
        if (((fragmentType == 4) ? STORE : CATEGORY)
                .equals(STORE)) {
            secondParam = extras.getString("section");
        } else {
            apiParam = extras.getString("section");
        }
        loadFilteredTimeline();
    }

    private void loadFilteredTimeline() {

        // Each reload installs a new load-more listener, so the previous one is removed first.
        if (loadMoreListener != null)
            mOfferList.removeOnScrollListener(loadMoreListener);

        // Types 2 and 8 use the subcategory endpoint, types 3, 4, 6 and 7 use the group endpoint,
        // and type 5 uses selections. Any other type sends no request and installs no refresh or
        // load-more handler.
        switch (fragmentType) {
            case 2:
            case 8:

                String section = extras.getString("section");

                offerApiInterface.getSubcategories(
                        section,
                        null,
                        min,
                        max,
                        sort).enqueue(callback);

                // A refresh logs the event, empties the list, re-arms the one-time banners and
                // asks again for the first page with a null cursor.
                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    mFirebaseAnalytics.logEvent(filterName + "__refresh", new Bundle());
                    adapter.clear();
                    settedSubcat = false;
                    adapter.notifyDataSetChanged();
                    offerApiInterface.getSubcategories(
                            section,
                            null,
                            min,
                            max,
                            sort).clone().enqueue(callback);
                });

                mOfferList.addOnScrollListener(loadMoreListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        if (loading)
                            return;
                        if (adapter.getItemCount() == 0)
                            return;
                        if (adapter.getCursor() == null)
                            return;
                        setCallback(true);
                        // The last offer's id is sent as the paging cursor for the subcategory
                        // endpoint.
                        offerApiInterface.getSubcategories(
                                section,
                                adapter.getCursor(),
                                min,
                                max,
                                sort).clone().enqueue(callback);
                    }
                });
                break;

            case 3:
            case 4:
            case 6:
            case 7:

                // The top timeline and type 7 ignore the section argument and always ask for a
                // fixed group value.
                if (fragmentType == 6) {
                    apiParam = "99";
                }

                if (fragmentType == 7) {
                    apiParam = "free";
                }

                // Type 4 queries the store group and the rest query the category group.
                String api = (fragmentType == 4) ? STORE : CATEGORY;

                final Call<ListOfferResponse> apiInterface = offerApiInterface.getFromGroup(
                        api,
                        apiParam,
                        secondParam,
                        null,
                        min,
                        max,
                        sort);

                // Only clones of this call are enqueued, so the stored call stays unexecuted and
                // the refresh handler can clone it again.
                apiInterface.clone().enqueue(callback);

                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    mFirebaseAnalytics.logEvent(filterName + "__refresh", new Bundle());
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    settedSubcat = false;
                    apiInterface.clone().enqueue(callback);
                });

                mOfferList.addOnScrollListener(loadMoreListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        if (loading)
                            return;
                        if (adapter.getItemCount() == 0)
                            return;
                        // Paging continues only while the adapter holds an offer to page after.
                        if (StringUtils.isNotEmpty(adapter.getCursor())) {
                            setCallback(true);
                            offerApiInterface.getFromGroup(
                                    api,
                                    apiParam,
                                    secondParam,
                                    adapter.getCursor(),
                                    min,
                                    max,
                                    sort).clone().enqueue(callback);
                        }
                    }
                });

                break;

            // Selections page only by section and cursor, so the min, max and sort fields have no
            // effect for type 5.
            case 5:

                String s = extras.getString("section");

                final Call<ListOfferResponse> selectionInterface = offerApiInterface.getOfferFromSelections(
                        s, null);

                selectionInterface.clone().enqueue(callback);

                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    mFirebaseAnalytics.logEvent(filterName + "__refresh", new Bundle());
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    settedSubcat = false;
                    selectionInterface.clone().enqueue(callback);
                });

                mOfferList.addOnScrollListener(loadMoreListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // This listener has no check on the loading flag, unlike the other two
                        // types.
                        if (adapter.getItemCount() == 0)
                            return;
                        if (StringUtils.isNotEmpty(adapter.getCursor())) {
                            setCallback(true);
                            offerApiInterface.getOfferFromSelections(
                                    s,
                                    adapter.getCursor()).clone().enqueue(callback);
                        }
                    }
                });
        }
    }

    /**
     * Must run before every enqueue: it sets loading and replaces the shared callback. Passing
     * false makes the response clear the list and the span positions, which is the first-page
     * case. Passing true appends a page.
     */
    private void setCallback(Boolean b) {
        loading = true;

        callback = new Callback<ListOfferResponse>() {
            @Override
            public void onResponse(Call<ListOfferResponse> call, Response<ListOfferResponse> response) {
                loading = false;
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                // Clearing happens when the response arrives rather than when the request is sent,
                // so the old list stays visible until new data is ready.
                if (!b) {
                    adapter.clear();
                    spanPositions.clear();
                }

                mSwipeRefreshLayout.setRefreshing(false);
                // Example: a 404 posts ErrorEvent(true), while a 503 passes this test and, having
                // an error body, posts ErrorEvent(false) below.
                if (!response.isSuccessful() && response.code() < 500) {
                    EventBusUtil.getInstance().post(new ErrorEvent(true));
                    return;
                }
                if (response.errorBody() != null) {
                    EventBusUtil.getInstance().post(new ErrorEvent(false));
                    return;
                }

                final ListOfferResponse data = response.body();
                mSwipeRefreshLayout.setRefreshing(false);

                // A successful response with no body leaves the list as it is; the refresh spinner
                // is already stopped.
                if (data == null)
                    return;

                // The prompt for no results is shown only when the adapter is empty too, so an
                // empty later page just ends paging without showing it.
                if (data.getOffers().isEmpty()) {
                    if (adapter.getItemCount() == 0) {
                        mFirebaseAnalytics.logEvent(filterName + "__no_offer", new Bundle());
                        zeroResultsFound();
                    }
                } else if ((data.getRedirectUrl() != null) && (!data.getRedirectUrl().isEmpty())) {
                    EventBusUtil.getInstance().post(new RedirectEvent(data.getRedirectUrl()));
                } else {
                    adapter.addOffers(data.getOffers());
                    addBannerOnAdapter(data);

                    // The subcategories become a single "tag_list" banner of native links, added
                    // once per first page while settedSubcat is false.
                    if ((data.getSubcategories() != null) && (!data.getSubcategories().isEmpty()) && !settedSubcat) {

                        List<SubcategoryResponse> subkeys = data.getSubcategories();

                        Banner banner = new Banner(0, "tag_list");

                        BannerProperties bannerProperties = new BannerProperties();

                        List<BannerData> bannerDatas = new ArrayList<>();

                        for (SubcategoryResponse subkey : subkeys) {
                            BannerData bannerData = new BannerData();
                            bannerData.setRedirect(subkey.getRedirect());
                            bannerData.setText(subkey.getText());
                            bannerData.setNativeProperty(true);
                            bannerDatas.add(bannerData);
                        }

                        bannerProperties.setBannerData(bannerDatas);
                        banner.setProperties(bannerProperties);
                        adapter.addBanner(banner);

                        ArrayList<Integer> positions = new ArrayList<>();

                        // Position 0 spans both columns on tablets, so the tag banner fills the
                        // full width.
                        positions.add(0);

                        tabletConfig(positions);
                    }

                    if (deeplink && !settedSubcat) {
                        Banner banner = new Banner(0, "filter_deeplink");
                        BannerProperties bannerProperties = new BannerProperties();

                        // The deeplink banner carries the section id, and its title marks it as a
                        // category for type 3 or a subcategory otherwise.
                        bannerProperties.setId(extras.getString("section"));

                        if (extras.getInt("type") == 3) {
                            bannerProperties.setTitle("category");
                        } else {
                            bannerProperties.setTitle("subcategory");
                        }

                        banner.setProperties(bannerProperties);

                        ArrayList<Integer> positions = new ArrayList<>();

                        positions.add(0);

                        tabletConfig(positions);
                        adapter.addBanner(banner);
                    }

                    // Set only after a page with offers and no redirect, so an empty or
                    // redirecting first response leaves the one-time banners available for the
                    // next response.
                    settedSubcat = true;

                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ListOfferResponse> call, Throwable t) {
                // Does nothing when activity was never set; otherwise it stops the spinner and
                // clears loading without posting an ErrorEvent.
                if (activity == null)
                    return;
                loading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }
        };
    }

    /**
     * Fills the prompt for an empty result: the "####" placeholder in the existing text becomes
     * the keyword in colored HTML, and the button adds that keyword to the wishlist.
     */
    private void setWishlistAlternative(final String data) {
        TextView noresults = wishlistSuggestion.findViewById(R.id.search_no_result_text);
        noresults.setText(FormatterUtil.formatHtmlText(noresults.getText().toString()
                .replace("####", "<font color=\"#62A4C5\">" + data + "</font>")));

        Button wishlist = wishlistSuggestion.findViewById(R.id.search_no_result_button);

        wishlist.setOnClickListener(view -> {
            // Visitors flagged in local storage get an AuthErrorEvent and no request is sent.
            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                return;
            }
            EventBusUtil.getInstance().post(new LoadingEvent("start"));
            new LogEventsUtil().logEvent(getContext(), data, "", "", "BRL", 0);

            wishlistApiInterface.addKeyword(data, false).enqueue(new Callback<CountResponse>() {
                @Override
                public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                    if (!response.isSuccessful()) {
                        // A non-success status is routed to onFailure with a null Throwable, so it
                        // shows the same connection-failure dialog.
                        onFailure(call, null);
                        return;
                    }
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                    mFirebaseAnalytics.logEvent(filterName + "__wishlist_add_term", new Bundle());
                    final AnalyticsEventsEnum analyticsEventsEnum = AnalyticsEventsEnum.ADD_TERM_WISHLIST;
                    mFirebaseAnalytics.logEvent(analyticsEventsEnum.getName(), new Bundle());

                    InsiderUtil.trackEvent(analyticsEventsEnum.getName());

                    AlertDialog alert = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
                    alert.setTitle("Adicionado");
                    alert.setMessage("Termo " + data + " foi adicionado à sua lista de desejos");

                    // Both buttons close the host activity; the negative one also opens the
                    // wishlist screen.
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                        mFirebaseAnalytics.logEvent(filterName + "__add_confirm", new Bundle());
                        dialog.dismiss();
                        activity.finish();

                    });

                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Ver lista de Desejos",
                            (dialog, which) -> {
                                mFirebaseAnalytics.logEvent(filterName + "__go_wishlist", new Bundle());
                                dialog.dismiss();
                                activity.finish();
                                Intent intent = new Intent(activity, WishlistManageActivity.class);
                                startActivity(intent);
                            });

                    alert.show();
                    alert.setCancelable(true);

                    alert.setOnCancelListener(dialogInterface -> mFirebaseAnalytics.logEvent(filterName + "__add_close", new Bundle()));

                    // "__add_appear" is logged only if show() left the dialog visible.
                    if (alert.isShowing()) {
                        mFirebaseAnalytics.logEvent(filterName + "__add_appear", new Bundle());
                    }
                }

                @Override
                public void onFailure(Call<CountResponse> call, Throwable t) {
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                    AlertDialog alert = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
                    alert.setTitle(activity.getString(R.string.connection_failure_title));
                    alert.setMessage(activity.getString(R.string.connection_failure_verify));

                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> dialog.dismiss());

                    alert.show();
                }
            });
        });
    }

    /**
     * This takes effect only on tablets. It relies on layoutManager being the 2-span
     * GridLayoutManager that initRvOfferList creates under the same test. Each call adds to the
     * positions kept since the last first page. For example, positions [0, 3] make items 0 and 3
     * take both columns.
     */
    private void tabletConfig(ArrayList<Integer> positions) {

        // A detached fragment has no context, so span setup is skipped then.
        if (getContext() == null)
            return;

        if (FileUtil.isTablet(activity)) {
            spanPositions.addAll(positions);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (spanPositions.contains(position))
                        return 2;

                    return 1;
                }
            });
        }
    }

    private void zeroResultsFound() {
        // Only the subcategory and search types (2 and 8) show the wishlist prompt; other types
        // show nothing when empty.
        if (fragmentType == 2 || fragmentType == 8) {
            setWishlistAlternative(keyword);
            wishlistSuggestion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored state is applied to the layout manager in the next onResume.
     */
    void setListState(Parcelable listState) {
        this.listState = listState;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMax(String max) {
        this.max = max;
    }

    void offerDeleted(OfferObject offerObject) {
        // Passes the offer to the adapter's insertOffer.
        adapter.insertOffer(offerObject);
    }

    void offerDataChanged(OfferObject offerObject) {
        offerObject.setOfferComments(offerObject.getOfferComments());
        offerObject.setMyVote(offerObject.getMyVote());
        offerObject.setOfferLikes(offerObject.getOfferLikes());
        // Redraws every row so the adapter shows the object's current values.
        adapter.notifyDataSetChanged();
    }

    /*
    ** LayoutManager responsible for controlling the recycle view elements
    */
    LinearLayoutManager getLayoutManager() {
        // On tablets this is the 2-column GridLayoutManager from initRvOfferList, unless
        // setLayoutManager has replaced it.
        return layoutManager;
    }

    private void addBannerOnAdapter(ListOfferResponse data) {
        if (data == null)
            return;

        List<Banner> banners = data.getBanners();
        // Ids of banners closed earlier, kept in local storage; banners with these ids are not
        // counted for full-width spans.
        ArrayList<String> closedBanners = HawkUtil.get("closedBanner", new ArrayList<>());
        if (banners != null && banners.size() > 0) {
            boolean hasBanner = false;
            ArrayList<Integer> positions = new ArrayList<>();
            for (Banner banner : data.getBanners()) {
                // Banners without properties are skipped, since they carry no id to check against
                // the closed list.
                if (banner.getProperties() != null && !closedBanners.contains(banner.getProperties().getId())) {
                    positions.add(banner.getPosition());
                    hasBanner = true;
                }
            }
            // When at least one banner is still open, the response's banner list goes to the
            // adapter and the open banners' positions span both columns on tablets.
            if (hasBanner) {
                adapter.addBanners(data.getBanners());
                tabletConfig(positions);
            }
        }
    }

    public static FilteredTimelineFragment getInstance(){
        return new FilteredTimelineFragment();
    }

    /**
     * onCreateView replaces extras with getArguments(), so values set here are overwritten when
     * the view is created.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public static FilteredTimelineFragment getInstance(String type, int fragmentType){
        FilteredTimelineFragment instance = new FilteredTimelineFragment();

        Bundle bundle = new Bundle();
        // onCreateView reads the int under the key "type", so the fragmentType only takes effect
        // when type is "type"; under any other key it reads 0 and uses the default branch.
        bundle.putInt(type, fragmentType);
        instance.setArguments(bundle);
        return instance;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // initRvOfferList assigns its own manager, so a value set before the view is created is
        // replaced.
        this.layoutManager = layoutManager;
    }
}
