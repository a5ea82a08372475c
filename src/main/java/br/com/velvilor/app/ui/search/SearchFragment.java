/*
 * Shows one tab of search results, picked by the section number in its arguments: active offers,
 * finished offers, forum topics, coupons or users. Active and finished offers are loaded through
 * SearchFragmentPresenter, which calls back into the MvpView methods, while forums, coupons and
 * users are fetched here with Retrofit and appended to lists in SearchListAdapter. onCreateView
 * reads the arguments, builds the adapter for the section and starts a delayed first load. After
 * that, a scroll listener asks for the next page when the user nears the end and no load is
 * running. The page, loading, query, order and type fields are shared by every load path, and
 * search updates arrive over the event bus only between onResume and onPause.
 */
package br.com.velvilor.app.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.SearchTypeEnum;
import br.com.velvilor.app.events.ShowIconSortEvent;
import br.com.velvilor.app.events.UpdateSearchEvent;
import br.com.velvilor.app.firebase.EventSearchUtil;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.ListForumResponse;
import br.com.velvilor.app.models.ListUserResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferAdapter;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferData;
import br.com.velvilor.app.ui.search.mvp.SearchFragmentContract;
import br.com.velvilor.app.ui.search.mvp.SearchFragmentPresenter;
import br.com.velvilor.app.utils.EventBusUtil;

import com.appsflyer.AppsFlyerLib;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends androidx.fragment.app.Fragment implements SearchFragmentContract.MvpView {

    /**
     * Bundle key for the section number written by newInstance; the query is stored under the
     * literal key "query" instead.
     */
    private static final String ARG_SECTION_NUMBER = "section_type";

    /**
     * Created for every section in onCreateView, but called only by loadFinishedData and
     * loadOffersData.
     */
    private SearchFragmentContract.MvpPresenter mFragmentPresenter;

    /**
     * Built only for the active-offer section and null in the others; the scroll listener checks
     * for null, while logEventZeroComparaiAppear and showZeroResultsOffers call it directly.
     */
    private SearchZeroEvent mSearchZeroEvent;

    private androidx.recyclerview.widget.RecyclerView recyclerView;

    private final boolean searchEnabled = false;

    /**
     * Section codes compared with the section argument; each one picks a SearchTypeEnum and an
     * adapter in onCreateView, a loader in loadMoreData and an analytics content type in onResume.
     */
    private static final int TYPE_OFFER = 1;
    private static final int TYPE_FINISHED = 2;
    private static final int TYPE_FORUM = 3;
    private static final int TYPE_COUPON = 4;
    private static final int TYPE_USER = 5;

    private int sectionType;

    /**
     * Recomputed on every onScrolled call from the RecyclerView and its layout manager, together
     * with the two fields below.
     */
    private int visibleItemCount;

    private int totalItemCount;

    private int firstVisibleItem;

    /**
     * How many rows before the end the next page is requested: with 20 items, 6 visible and the
     * first visible at 9, 20 - 6 = 14 <= 9 + 5 = 14, so a load starts.
     */
    private final int visibleThreshold = 5;

    private androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    private FirebaseUtil firebaseUtil;

    private Thread refreshListingThread;

    private android.view.View layoutConnectionFailure;

    private android.widget.Button btReloadData;

    private android.os.Handler handler;

    /**
     * Replaced from the arguments, by changeQuery and by onUpdateSearch, and sent with every API
     * request.
     */
    private String query = "";

    private String order = "";

    private SearchListAdapter adapter;

    private android.view.View generalEmptySeach;

    private androidx.fragment.app.FragmentActivity fragmentActivity;

    private android.app.Activity activity;

    /**
     * One-based page for the direct API loads; reset to 1 on each refresh, raised after every
     * coupon, forum or user response, and raised by paginate() for presenter-driven paging.
     * showProgress only shows the spinner while this is 1.
     */
    private int page = 1;

    /**
     * Raised to the largest item count seen by the scroll listener while a load is in flight.
     */
    private int previousTotal = 0;

    /**
     * Pagination gate, starting true so scrolling cannot load more before the first response.
     * loadMoreData and the reloads set it true, and success callbacks set it false. Failure
     * callbacks leave it true, so no further page is requested until a reload succeeds.
     */
    private boolean loading = true;

    /**
     * Holds the cached wishlist offer ids; onCreateView observes it to add or remove the banner at
     * the top of the finished-offer list.
     */
    public SearchViewModel mSharedDataViewModel;

    private boolean endOfActiveOfferList = false;

    private LinearLayoutManager linearLayoutManager;

    private ApprovedOfferAdapter mApprovedOfferAdapter;

    private android.widget.ProgressBar mProgressBar;

    /**
     * Result kind of the current section; notFoundPlaceholder picks its message from it.
     */
    private SearchTypeEnum type;

    public SearchFragment() {

    }

    /**
     * Requests the current page of coupons for query and order. A non-empty result is appended to
     * adapter.coupons. An empty first page logs a zero-result event and shows the not-found view,
     * while an empty later page adds nothing.
     */
    private void loadCouponData() {

        showProgress(true);

        CouponsApiInterface couponsApiInterface = CustomRestAdapter
                .getRetrofit().create(CouponsApiInterface.class);

        Call<ListCouponResponse> call = couponsApiInterface.search(query, order, page);

        call.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse>
                    response) {

                // Clearing the flag before anything else lets the scroll listener request the next
                // page once this response is shown.
                loading = false;

                ListCouponResponse responseData = response.body();

                swipeRefreshLayout.setRefreshing(false);
                showProgress(false);

                // Hides any earlier not-found view first, so it stays visible only if this
                // response is an empty first page.
                removePlaceholder();

                if (responseData != null) {
                    if (!responseData.getCoupons().isEmpty()) {
                        adapter.coupons.addAll(responseData.getCoupons());
                    } else if (page == 1) {
                        EventSearchUtil.logSearchEvent(SearchTypeEnum.COUPON.getId(), "search__zero_coupon", activity);
                        notFoundPlaceholder();
                    }
                }


                adapter.notifyDataSetChanged();

                // The page advances after every response, even a null body or an empty list, so
                // the next scroll asks for the following page number.
                page++;
            }

            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable t) {

                // A failure keeps page and loading as they are and swaps the list for the retry
                // layout.
                showLayoutConnectionFailure();

            }
        });
    }

    /**
     * Same flow as loadCouponData, but for forum topics, with results appended to adapter.forums.
     */
    private void loadForumData() {

        showProgress(true);

        ForumApiInterface forumApiInterface = CustomRestAdapter
                .getRetrofit().create(ForumApiInterface.class);

        Call<ListForumResponse> call = forumApiInterface.search(query, order, page);

        call.enqueue(new Callback<ListForumResponse>() {
            @Override
            public void onResponse(Call<ListForumResponse> call, Response<ListForumResponse>
                    response) {

                loading = false;

                ListForumResponse responseData = response.body();

                showProgress(false);

                swipeRefreshLayout.setRefreshing(false);

                removePlaceholder();

                if (responseData != null) {
                    if (!responseData.getForums().isEmpty()) {
                        adapter.forums.addAll(responseData.getForums());
                    } else if (page == 1) {
                        EventSearchUtil.logSearchEvent(SearchTypeEnum.FORUM.getId(), "search__zero_forum", activity);
                        notFoundPlaceholder();
                    }
                }

                adapter.notifyDataSetChanged();

                page++;
            }

            @Override
            public void onFailure(Call<ListForumResponse> call, Throwable t) {

                showLayoutConnectionFailure();

            }
        });
    }

    /**
     * Fetches the next page for the current section. Setting loading first stops later scroll
     * events from starting duplicate requests while this one runs.
     */
    private void loadMoreData() {

        loading = true;

        switch (sectionType) {

            case TYPE_OFFER:
                // Paging calls pass false to the presenter, while the reload paths pass true.
                loadOffersData(false);
                break;
            case TYPE_FINISHED:
                loadFinishedData(false);
                break;
            case TYPE_FORUM:
                loadForumData();
                break;
            case TYPE_COUPON:
                loadCouponData();
                break;
            case TYPE_USER:
                loadUserData();
                break;

        }

    }

    /**
     * Same flow as loadCouponData, but for users; the body is read from the response each time
     * instead of once.
     */
    private void loadUserData() {

        showProgress(true);

        UserApiInterface userApiInterface = CustomRestAdapter
                .getRetrofit().create(UserApiInterface.class);

        Call<ListUserResponse> call = userApiInterface.search(query, order, page);

        call.enqueue(new Callback<ListUserResponse>() {
            @Override
            public void onResponse(Call<ListUserResponse> call, Response<ListUserResponse>
                    response) {

                loading = false;

                swipeRefreshLayout.setRefreshing(false);
                showProgress(false);

                removePlaceholder();

                if (response.body() != null) {
                    if (!response.body().getUsers().isEmpty()) {
                        adapter.users.addAll(response.body().getUsers());
                    } else if (page == 1) {
                        EventSearchUtil.logSearchEvent(SearchTypeEnum.USER.getId(), "search__zero_users", activity);
                        notFoundPlaceholder();
                    }
                }

                adapter.notifyDataSetChanged();

                page++;
            }

            @Override
            public void onFailure(Call<ListUserResponse> call, Throwable t) {

                showLayoutConnectionFailure();

            }
        });
    }

    /**
     * Stores the section number and query in the arguments, which onCreateView reads back.
     */
    public static SearchFragment newInstance(int sectionNumber, String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The active-offer section never shows the shared empty view, because it returns at once.
     * Other sections hide the list and set the empty title from type.
     */
    private void notFoundPlaceholder() {

        if (type.equals(SearchTypeEnum.ACTIVE)) {

            return;
        }

        recyclerView.setVisibility(android.view.View.GONE);
        generalEmptySeach.setVisibility(android.view.View.VISIBLE);

        android.widget.TextView tvTitleMain =
                (android.widget.TextView) generalEmptySeach.findViewById(R.id.main_title);

        switch (type) {

            case ACTIVE:
                break;


            case FINISHED:
                tvTitleMain.setText(R.string.none_offer_found);
                break;
            case FORUM:
                tvTitleMain.setText(R.string.none_topic_found);
                break;
            case COUPON:
                tvTitleMain.setText(R.string.none_coupon_found);
                break;
            case USER:
                tvTitleMain.setText(R.string.none_user_found);
                break;

        }

    }

    /**
     * Resets to page 1, sets type and reloads the section at once, without the delay of
     * refreshListing. The retry button and onUpdateSearch use it, and so does refreshListing when
     * its wait is interrupted.
     */
    private void onUpdateSearchRefresh() {

        page = 1;

        switch (sectionType) {

            case TYPE_OFFER:
                type = SearchTypeEnum.ACTIVE;
                reloadOffersData(true);
                break;

            case TYPE_FINISHED:
                type = SearchTypeEnum.FINISHED;
                reloadFinishedData(true);
                break;

            case TYPE_FORUM:
                type = SearchTypeEnum.FORUM;
                reloadForumData(true);
                break;

            case TYPE_COUPON:
                type = SearchTypeEnum.COUPON;
                reloadCouponData(true);
                break;

            case TYPE_USER:
                type = SearchTypeEnum.USER;
                reloadUserData(true);
                break;

        }
    }

    /**
     * Resets to page 1, waits 500 ms on a new thread, then reloads the current section on the UI
     * thread. It is used for the first load, pull-to-refresh and changeQuery.
     */
    private void refreshListing() {

        page = 1;

        refreshListingThread = new Thread(() -> {
            try {
                Thread.sleep(500);

                // The activity stored in onCreateView is used to get back to the main thread,
                // because the reloads touch views and adapters.
                getFragmentActivity().runOnUiThread(() -> {


                    switch (sectionType) {

                        case TYPE_OFFER:
                            type = SearchTypeEnum.ACTIVE;
                            reloadOffersData(true);
                            break;

                        case TYPE_FINISHED:
                            type = SearchTypeEnum.FINISHED;
                            reloadFinishedData(true);
                            break;

                        case TYPE_FORUM:
                            type = SearchTypeEnum.FORUM;
                            reloadForumData(true);
                            break;

                        case TYPE_COUPON:
                            type = SearchTypeEnum.COUPON;
                            reloadCouponData(true);
                            break;

                        case TYPE_USER:
                            type = SearchTypeEnum.USER;
                            reloadUserData(true);
                            break;

                    }

                });

            } catch (InterruptedException e) {

                // If the sleep is interrupted, the refresh runs at once from the background thread
                // through the fragment's onUpdateSearchRefresh.
                this.onUpdateSearchRefresh();

            }
        });

        refreshListingThread.start();


    }

    /**
     * Clears the coupon list and loads page 1 again. With updateAdapter true, the clearing is
     * posted to the main looper before the request is enqueued; otherwise it happens at once.
     * Every caller here passes true.
     */
    private void reloadCouponData(boolean updateAdapter) {

        if (updateAdapter) {

            handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {
                adapter.clearCoupons();
                adapter.notifyDataSetChanged();
                loading = true;
            });

        } else {

            adapter.clearCoupons();

            adapter.notifyDataSetChanged();

            loading = true;

        }

        loadCouponData();

    }

    /**
     * Same clearing pattern for finished offers; updateAdapter is also passed to the presenter as
     * its next flag.
     */
    private void reloadFinishedData(boolean updateAdapter) {

        if (updateAdapter) {

            handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                adapter.clearResults();
                adapter.notifyDataSetChanged();
                loading = true;

            });

        } else {

            adapter.clearResults();
            adapter.notifyDataSetChanged();
            loading = true;

        }

        loadFinishedData(updateAdapter);

    }

    /**
     * Same clearing pattern as reloadCouponData, for forum topics.
     */
    private void reloadForumData(boolean updateAdapter) {

        if (updateAdapter) {

            handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {

                adapter.clearForums();
                adapter.notifyDataSetChanged();
                loading = true;

            });

        } else {

            adapter.clearForums();
            adapter.notifyDataSetChanged();
            loading = true;

        }

        loadForumData();

    }

    /**
     * Clears ApprovedOfferAdapter without a notify call here, then forwards updateAdapter to the
     * presenter.
     */
    private void reloadOffersData(boolean updateAdapter) {

        if (updateAdapter) {

            handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                mApprovedOfferAdapter.clearOffers();
                loading = true;

            });

        } else {

            mApprovedOfferAdapter.clearOffers();
            loading = true;

        }

        loadOffersData(updateAdapter);

    }

    /**
     * Same clearing pattern as reloadCouponData, for users.
     */
    private void reloadUserData(boolean updateAdapter) {

        if (updateAdapter) {

            handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {

                adapter.clearUsers();
                adapter.notifyDataSetChanged();
                loading = true;


            });

        } else {

            adapter.clearUsers();
            adapter.notifyDataSetChanged();
            loading = true;

        }

        loadUserData();

    }

    /**
     * Shows the list and hides the shared empty view; callers run it before deciding whether to
     * show the not-found view again.
     */
    private void removePlaceholder() {

        recyclerView.setVisibility(android.view.View.VISIBLE);
        generalEmptySeach.setVisibility(android.view.View.GONE);

    }

    /**
     * Hides the whole swipe layout, so only the retry button set up in onCreateView brings the
     * list back.
     */
    private void showLayoutConnectionFailure() {

        showProgress(false);

        swipeRefreshLayout.setVisibility(android.view.View.GONE);
        layoutConnectionFailure.setVisibility(android.view.View.VISIBLE);

    }

    /**
     * Does nothing once query has become null, which can happen when the argument or an
     * UpdateSearchEvent carries no query; otherwise it stores both values and starts a delayed
     * refresh.
     */
    void changeQuery(String query, String order) {
        if (this.query == null) return;
        this.query = query;
        this.order = order;
        refreshListing();
    }

    @Override
    public void logEventSearchResultList() {
        // Search-result analytics are logged for the active-offer section only.
        if (sectionType == TYPE_OFFER) {
            firebaseUtil.logEvent(AnalyticsEventsEnum.SEARCH_RESULT.getName(), new Bundle());
        }
    }

    /**
     * Marks zero results on the SearchZeroEvent tracker, sends its event, then logs a Firebase
     * event.
     */
    @Override
    public void logEventZeroComparaiAppear() {
        mSearchZeroEvent.setZeroResults(true);
        mSearchZeroEvent.trackEvent();
        firebaseUtil.logEvent("comparai_appear", new Bundle());
    }

    @Override
    public android.view.View onCreateView(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        android.view.View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // The activity references are captured once here and stay null if the fragment is not
        // attached yet.
        if (getActivity() != null) {

            fragmentActivity = getActivity();
            activity = getFragmentActivity();

        }

        // Tells the host over the event bus to show the sort icon while this list is shown.
        EventBusUtil.getInstance().post(new ShowIconSortEvent(true));

        recyclerView = (androidx.recyclerview.widget.RecyclerView) rootView.findViewById(R.id.rv_list);
        swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);

        firebaseUtil = FirebaseUtil.getInstance(activity);

        generalEmptySeach = rootView.findViewById(R.id.general_empty_search);
        layoutConnectionFailure = rootView.findViewById(R.id.layout_connection_failure);

        btReloadData = (android.widget.Button) layoutConnectionFailure.findViewById(R.id.bt_reload_data);
        mProgressBar = rootView.findViewById(R.id.progress_bar);

        // Puts the list back in place of the failure layout, then reloads without the refresh
        // delay.
        btReloadData.setOnClickListener(v -> {

            layoutConnectionFailure.setVisibility(android.view.View.GONE);
            swipeRefreshLayout.setVisibility(android.view.View.VISIBLE);

            onUpdateSearchRefresh();

        });

        // Without arguments, query keeps its empty default and sectionType stays 0, which matches
        // none of the section cases.
        if (getArguments() != null) {

            query = getArguments().getString("query");

            sectionType = getArguments().getInt(ARG_SECTION_NUMBER);

        }

        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);

        // Pull-to-refresh goes through the 500 ms delayed refresh.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshListing());

        // Scoped to this fragment, so each tab has its own wishlist state.
        mSharedDataViewModel = new androidx.lifecycle.ViewModelProvider(this).get(br.com.velvilor.app.ui.search.SearchViewModel.class);
        // Shows or removes the wishlist banner at the top of the finished offers list
        mSharedDataViewModel.getWishlistTerms().observe(getViewLifecycleOwner(), ids -> {
            // For finished offers only, an entry at index 0 with banner type 1 marks the wishlist
            // banner. An empty id list removes that banner. Otherwise the old banner is replaced:
            // [banner, A, B] becomes [A, B], then [newBanner, A, B]. The banner is added only when
            // at least one offer remains.
            if (sectionType == TYPE_FINISHED) {
                if (ids.isEmpty()) {
                    if (adapter.offers.size() > 0) {
                        if (adapter.offers.get(0).getBannerType() == 1) {
                            adapter.offers.remove(0);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    OfferObject offerObject = new OfferObject();
                    offerObject.setBannerType(1);

                    // Looks for a context in order: the fragment context when no activity was
                    // stored, else the application context, else the base context. The banner
                    // title and description are set only when one is found.
                    Context context = null;
                    if (fragmentActivity == null) {
                        context = getContext();
                    } else if (fragmentActivity.getApplicationContext() != null) {

                        context = fragmentActivity.getApplicationContext();

                    } else {

                        context = fragmentActivity.getBaseContext();

                    }

                    WishlistTerm wishlistTerm = new WishlistTerm();
                    if (context != null) {
                        wishlistTerm.setTitle(context.getString(R.string.add_terms_title_offer_finished));
                        wishlistTerm.setDescription(context.getString(R.string.add_terms_wishlist_offer_finished));
                    }
                    wishlistTerm.setOffers(ids);
                    wishlistTerm.setSource("search__finished_add_term");

                    offerObject.setWishlistData(wishlistTerm);

                    if (wishlistTerm.getOffers().size() > 0) {

                        if (adapter.offers.size() > 0) {
                            if (adapter.offers.get(0).getBannerType() == 1) {
                                adapter.offers.remove(0);
                            }
                        }

                        if (adapter.offers.size() > 0) {
                            adapter.offers.add(0, offerObject);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });

        // Builds the section's adapter; the active-offer section uses ApprovedOfferAdapter, so
        // adapter stays null there.
        switch (sectionType) {

            case TYPE_OFFER:

                mSearchZeroEvent = new SearchZeroEvent(new FirebaseUtil(getActivity()));

                mFragmentPresenter = new SearchFragmentPresenter(this);

                type = SearchTypeEnum.ACTIVE;

                mApprovedOfferAdapter = new ApprovedOfferAdapter(getActivity(), query);
                recyclerView.setAdapter(mApprovedOfferAdapter);
                break;

            case TYPE_FINISHED:

                mFragmentPresenter = new SearchFragmentPresenter(this);
                type = SearchTypeEnum.FINISHED;

                adapter = new SearchListAdapter(getActivity(), type, query);
                recyclerView.setAdapter(adapter);
                break;

            case TYPE_FORUM:

                mFragmentPresenter = new SearchFragmentPresenter(this);
                type = SearchTypeEnum.FORUM;

                adapter = new SearchListAdapter(getActivity(), type, query);
                recyclerView.setAdapter(adapter);
                break;

            case TYPE_COUPON:

                mFragmentPresenter = new SearchFragmentPresenter(this);
                type = SearchTypeEnum.COUPON;

                adapter = new SearchListAdapter(getActivity(), type, query);
                recyclerView.setAdapter(adapter);
                break;

            case TYPE_USER:

                mFragmentPresenter = new SearchFragmentPresenter(this);
                type = SearchTypeEnum.USER;

                adapter = new SearchListAdapter(getActivity(), type, query);
                recyclerView.setAdapter(adapter);

                break;

        }

        // The first page is loaded through the delayed refresh, once the adapter for the section
        // is in place.
        refreshListing();

        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();

                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // The reached-end flag is updated only while the user is dragging, not during a
                // fling.
                if (recyclerView.getScrollState() == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {

                    if (mSearchZeroEvent != null) {

                        mSearchZeroEvent.setReachedEnd(linearLayoutManager.findLastCompletelyVisibleItemPosition()
                                == totalItemCount - 1);

                    }
                }

                // While a request is running, the listener only records totals; new pages are
                // considered only after loading is cleared.
                if (loading) {

                    if (totalItemCount > previousTotal) {

                        previousTotal = totalItemCount;

                    }

                } else {

                    endOfActiveOfferList = (firstVisibleItem + visibleItemCount >= totalItemCount) && (dy >= 10);

                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                        loadMoreData();

                    }

                }
            }
        });

        return rootView;
    }

    /**
     * Unregistering here, with registration in onResume, means onUpdateSearch runs only while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {

        EventBusUtil.getInstance().unregister(this);

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

        EventBusUtil.getInstance().register(this);

        String contentType;

        // Maps the section to the content type sent to AppsFlyer; an unknown section falls back to
        // plain search.
        switch (sectionType) {

            case TYPE_OFFER:
                contentType = "search";
                break;

            case TYPE_FINISHED:
                contentType = "search_finished";
                break;

            case TYPE_FORUM:
                contentType = "search_forum";
                break;

            case TYPE_COUPON:
                contentType = "search_coupon";
                break;

            case TYPE_USER:
                contentType = "search_user";
                break;

            default:
                contentType = "search";
                break;

        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_search_string", query);
        // Logs a search event with the current query on every resume, not only on the first
        // display.
        AppsFlyerLib.getInstance().logEvent(getContext(), "af_search", eventValue);

    }

    @Subscribe
    public void onUpdateSearch(UpdateSearchEvent event) {

        // Order-only updates are ignored here; a new query clears the subcategories (for sections
        // with a SearchListAdapter) and reloads at once.
        if (!event.isOrderChanged()) {

            query = event.getQuery();

            if (adapter != null) {
                adapter.setSubcategories(new ArrayList<>());
            }

            onUpdateSearchRefresh();

        }

    }

    @Override
    public void showEmptyFinishedOfferPlaceholder(boolean show) {

        if (show) {
            notFoundPlaceholder();

        } else {
            removePlaceholder();
        }
    }

    @Override
    public void showProgress(boolean show) {

        // Posted to the main looper, so page is read when the runnable runs, not when showProgress
        // is called; the spinner shows only for first-page loads.
        new Handler(Looper.getMainLooper()).post(() -> mProgressBar.setVisibility((show && page == 1) ? android.view.View.VISIBLE : android.view.View.GONE));

    }

    @Override
    public void showZeroResultsOffers() {

        // Sets the zero-result flag on the tracker before logging the search event for active
        // offers.
        mSearchZeroEvent.setZeroResults(true);
        EventSearchUtil.logSearchEvent(SearchTypeEnum.ACTIVE.getId(), "search__result_zero_offers", activity);

    }

    @Override
    public void trackEventFinishedOffer() {

        // Called when no finished offers are found: stops the refresh spinner, empties the list
        // and logs a zero-result event.
        swipeRefreshLayout.setRefreshing(false);

        adapter.offers.clear();
        adapter.notifyDataSetChanged();

        EventSearchUtil.logSearchEvent(SearchTypeEnum.FINISHED.getId(), "search__zero_finished", activity);

    }

    @Override
    public void trackEventOffersComparaiAppear() {

        firebaseUtil.logEvent("search__offers_comparai_appear", new android.os.Bundle());
        firebaseUtil.logEvent("comparai_appear", new android.os.Bundle());

    }

    /**
     * Replaces the active-offer list, for a first page or refresh, and opens the pagination gate
     * again.
     */
    @Override
    public void updateOfferApproved(List<ApprovedOfferData> offerList) {

        loading = false;
        swipeRefreshLayout.setRefreshing(false);

        mApprovedOfferAdapter.setOffers(offerList);

    }

    /**
     * Appends a further page of active offers; the append is posted through the RecyclerView to
     * run on its next UI pass.
     */
    @Override
    public void updateOfferApprovedPaginate(List<ApprovedOfferData> offerList) {

        loading = false;
        swipeRefreshLayout.setRefreshing(false);

        recyclerView.post(() -> {
            mApprovedOfferAdapter.appendOffers(offerList);
        });

    }

    /**
     * Appends a page of finished offers after removing incoming offers whose ids are already
     * listed.
     */
    @Override
    public void updateOfferFinished(List<OfferObject> offerList, int page) {

        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        removePlaceholder();

        // Drop incoming offers that are already listed
        if (!adapter.offers.isEmpty() && !offerList.isEmpty()) {
            int i;

            // For each listed offer, only the first incoming offer with a case-insensitive id
            // match is removed, and the caller's list is changed in place: listed [A, B] and
            // incoming [B, C] leave [C] to append.
            for (i = 0; i < adapter.offers.size(); i++) {
                int k = -1;

                for (int j = 0; j < offerList.size(); j++) {

                    if (adapter.offers.get(i).getOfferIdValue().equalsIgnoreCase(offerList.get(j).getOfferIdValue())) {
                        k = j;
                        break;
                    }

                }

                if (k != -1) {
                    offerList.remove(k);
                }


            }
        }

        adapter.offers.addAll(offerList);
        adapter.notifyDataSetChanged();

    }

    /**
     * An empty id list clears the view model; otherwise the ids are stored there. Either way the
     * observer in onCreateView updates the banner.
     */
    @Override
    public void updateWishlistCached(List<String> offerIds) {

        if (null != mSharedDataViewModel) {
            if (offerIds.isEmpty()) {
                mSharedDataViewModel.clear();
            } else {
                mSharedDataViewModel.setWishlistTerms(offerIds);
            }
        }
    }

    private void loadFinishedData(boolean next) {
        mFragmentPresenter.getOfferFinished(order, query, next);
    }

    private void loadOffersData(boolean next) {
        mFragmentPresenter.getOfferApprovedName(order, query, next);
    }

    @Override
    public void failedOfferApproved() {
        showLayoutConnectionFailure();
    }

    @Override
    public void failedUpdateOfferFinished() {
        showLayoutConnectionFailure();
    }

    public androidx.fragment.app.FragmentActivity getFragmentActivity() {
        return this.fragmentActivity;
    }

    /**
     * Resources come from the activity stored in onCreateView.
     */
    public android.content.res.Resources getResource() {
        return getFragmentActivity().getResources();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Advances the page counter for presenter-driven paging, which also stops showProgress from
     * showing the spinner for later pages.
     */
    @Override
    public void paginate() {
        ++page;
    }
}
