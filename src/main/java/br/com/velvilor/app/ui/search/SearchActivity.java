/*
 * Runs a search screen that switches between a list of recent and most-searched terms and, once a
 * query is submitted, a five-tab pager of result fragments. A presenter loads history and
 * suggestions and answers through the MvpView methods, which swap the visible parts: the
 * suggestion list, the tabbed results, or a reload panel after a connection failure. Event-bus
 * subscriptions, registered in onResume and dropped in onStop, carry taps from the list and
 * fragments: submitting terms, clearing history, and opening offers, coupons, stores and profiles.
 * The fields mQuery, mSelectedTabPosition, isLoadingData and mFailureConnection are shared state.
 * The selected tab index picks both the sort table and the registered fragment, and the two flags
 * gate reloads.
 */
package br.com.velvilor.app.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ScalableTabLayout;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.SortSearchEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.AutocompleteEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.SearchResultEvent;
import br.com.velvilor.app.events.ShowIconSortEvent;
import br.com.velvilor.app.events.UpdateSearchEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.firebase.EventSearchUtil;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.SearchTestAB;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.remoteconfig.CashbackAmePreferences;
import br.com.velvilor.app.models.remoteconfig.PrimeDayPreferences;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.search.adapter.SearchAdapter;
import br.com.velvilor.app.ui.search.mvp.SearchContract;
import br.com.velvilor.app.ui.search.mvp.SearchPresenter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;
import br.com.velvilor.app.utils.LogEventsUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the view of the search contract; the presenter built in onCreate gets this activity as
 * its view and calls back into the overridden methods below.
 */
public class SearchActivity extends BaseActivity implements SearchContract.MvpView {

    private ScalableTabLayout mTabLayout;
    private String[] mTabNames;
    /**
     * Sort options per tab, indexed by pager position 0 to 4; each map ties a shown title to the
     * sort value handed to the fragment, and LinkedHashMap keeps the dialog order equal to the
     * insertion order.
     */
    private final LinkedHashMap<String, String>[] filters = new LinkedHashMap[5];
    /**
     * Fragments the pager has created, keyed by position; filled in instantiateItem and read when
     * a sort option is picked.
     */
    private final SparseArray<SearchFragment> registeredFragments = new SparseArray<>();
    private Activity mActivity;
    private SearchAdapter mSearchAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRvAutocomplete;
    private ViewPager mViewPager;
    /**
     * Current tab; starts at 0, then comes from the TAB extra or from page selection, and indexes
     * filters and registeredFragments.
     */
    private int mSelectedTabPosition = 0;
    private ProgressBar mProgressBar;
    private View mContainerFrameLayout;
    private Button mReloadData;
    /**
     * Last submitted or restored query; null until set, reset to an empty string when the user
     * clears or backs out of results.
     */
    private String mQuery = null;
    private SearchContract.MvpPresenter mSearchPresenter;
    /**
     * Guard for initLoadData so a second focus or retry does not start another load while one is
     * pending; showProgress(false) and failureMostSearchedTerms clear it.
     */
    private boolean isLoadingData = false;
    private LinearLayout mLinearLayoutRoot;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Lets switchTabName skip the analytics event on its first call, so only later tab changes are
     * logged.
     */
    private boolean mFirstOpenTabs = true;
    private MenuItem mMenuFilterSort;
    /**
     * Lets initLoadData tell the first load, which is not logged, from later retries.
     */
    private boolean mFirstOpenSearchRetry = true;
    /**
     * Analytics name logged when a result card is tapped; switchTabName sets it from the tab
     * position.
     */
    private String mTabCardEvent;
    public static final String OFFER_TYPE = "offer_type";
    public static final String COUPON_TYPE = "coupon_type";
    /**
     * Intent extra holding the tab index to select when the screen opens.
     */
    public static final String TAB = "tab";
    /**
     * Analytics prefix of the current tab, used to build the sort and filter event names.
     */
    private String mTabName;
    private SearchViewHolder mSearchViewHolder;
    private boolean mQueryTextFocusChange;
    /**
     * Set when most-searched terms fail to load; while true, focus, title taps and loadQuery do
     * nothing until a reload succeeds.
     */
    private boolean mFailureConnection = false;
    /**
     * Obtained through ViewModelProvider scoped to this activity, so it lives across configuration
     * changes.
     */
    public SearchViewModel mSharedDataViewModel;
    /**
     * Set when the title is tapped to edit the current query, so the focus listener does not
     * reload history over it; the next text change clears it.
     */
    private boolean editTextSearch = false;

    /**
     * Shows the reload panel and hides the list, tabs and pager; the button hides the panel, shows
     * progress, clears the failure flag and starts a new load.
     */
    private void connectionFailureFragment() {
        mReloadData.setOnClickListener(view -> {
            mContainerFrameLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            // Cleared before reloading so focus and title listeners work again while the retry
            // runs.
            mFailureConnection = false;
            // failureMostSearchedTerms already reset isLoadingData, so this call passes the guard
            // and is logged as a retry.
            initLoadData();
        });

        mContainerFrameLayout.setVisibility(View.VISIBLE);
        mRvAutocomplete.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchViewHolder.hideKeyboard();
    }

    /**
     * Requests search history and most-searched terms from the presenter; skipped while a load is
     * pending.
     */
    private void initLoadData() {
        if (!isLoadingData) {
            // The first call only clears mFirstOpenSearchRetry; each later accepted call logs a
            // retry event.
            if (!mFirstOpenSearchRetry) {
                mFirebaseAnalytics.logEvent("search__search_retry", new Bundle());
            }
            mFirstOpenSearchRetry = false;
            isLoadingData = true;
            mSearchPresenter.loadSearchHistory();
            mSearchPresenter.loadMostSearchedTerms();
        }
    }

    /**
     * Connects pager and tabs and, when the intent carries a TAB extra, opens on that tab.
     */
    private void initTabLayout(Intent intent) {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Updating the index here keeps filtersMenu and the analytics names pointed at the
                // visible tab.
                EventSearchUtil.logTabSelected(pos, SearchActivity.this);
                mSelectedTabPosition = pos;
                switchTabName(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle; the extra listener makes a tab tap
        // move the pager.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        if (intent.hasExtra(TAB)) {
            mSelectedTabPosition = intent.getIntExtra(TAB, 0);
            // getTabAt returns null for an index with no tab, so the select call is skipped in
            // that case.
            TabLayout.Tab mTab = mTabLayout.getTabAt(mSelectedTabPosition);
            if (mTab != null) {
                mTab.select();
            }
        }
    }

    /**
     * Fills the per-tab sort tables; each table ends with a "no filter" entry whose value is an
     * empty string, which filtersMenu logs as _no_filter.
     */
    private void populateFilters() {
        filters[0] = new LinkedHashMap<>();
        filters[0].put(getString(R.string.more_relevant_title), SortSearchEnum.RELEVANCE.getName());
        filters[0].put(getString(R.string.older_title), SortSearchEnum.OLDEST.getName());
        filters[0].put(getString(R.string.best_price_title), SortSearchEnum.LOWEST_PRICE.getName());
        filters[0].put(getString(R.string.bigger_price_title), SortSearchEnum.HIGHEST_PRICE.getName());
        filters[0].put(getString(R.string.more_comments_title), SortSearchEnum.COMMENTS.getName());
        filters[0].put(getString(R.string.more_likes_title), SortSearchEnum.LIKES.getName());
        filters[0].put(getString(R.string.prompt_name), SortSearchEnum.NAME.getName());
        filters[0].put(getString(R.string.no_filter_title), "");
        // Offers and finished offers share the same sort options
        filters[1] = filters[0];
        // Forum tab (index 2) sorts by plain string values instead of SortSearchEnum names.
        filters[2] = new LinkedHashMap<>();
        filters[2].put(getString(R.string.more_recent_title), "newest");
        filters[2].put(getString(R.string.older_title), "older");
        filters[2].put(getString(R.string.more_comments_title), "comments");
        filters[2].put(getString(R.string.prompt_name), "name");
        filters[2].put(getString(R.string.no_filter_title), "");
        // Coupons tab (index 3) has only the newest, older and name options plus no filter.
        filters[3] = new LinkedHashMap<>();
        filters[3].put(getString(R.string.more_recent_title), "newest");
        filters[3].put(getString(R.string.older_title), "older");
        filters[3].put(getString(R.string.prompt_name), "name");
        filters[3].put(getString(R.string.no_filter_title), "");
        // Users tab (index 4) can sort by level or name.
        filters[4] = new LinkedHashMap<>();
        filters[4].put(getString(R.string.higher_level_title), "level");
        filters[4].put(getString(R.string.prompt_name), "name");
        filters[4].put(getString(R.string.no_filter_title), "");
    }

    /**
     * Reloads history and suggestions without the isLoadingData check and without retry logging;
     * used when leaving results to return to an empty search.
     */
    private void reloadCleanSearch() {
        this.isLoadingData = true;
        this.mSearchPresenter.loadSearchHistory();
        this.mSearchPresenter.loadMostSearchedTerms();
    }

    /**
     * true switches to suggestion mode (list only); false switches to results mode, showing mQuery
     * as the title, hiding the keyboard and showing tabs and pager.
     */
    private void showRvAutoComplete(boolean b) {
        if (b) {
            mProgressBar.setVisibility(View.GONE);
            mRvAutocomplete.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mSearchViewHolder.setTitle(mQuery);
            mSearchViewHolder.setTitleVisible(true);
            mSearchViewHolder.hideKeyboard();
            mRvAutocomplete.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            // Focus is requested on the pager and then on the tab strip, so focus ends on the tab
            // strip.
            mViewPager.requestFocus();
            mTabLayout.requestFocus();
        }
    }
    /**
     * Maps a tab position to its analytics names; position 0 logs the offers-list event on every
     * call, while positions 1 to 4 log their tab event only after the first call. For example, a
     * first call with 2 sets "search__forum" silently, and a later call with 2 logs it. Position 4
     * sets only mTabName, so mTabCardEvent keeps the value from the previous tab.
     */
    private void switchTabName(int i) {
        if (i == 0) {
            mTabName = "search__offers";
            mTabCardEvent = "search__offers_card";
            mFirebaseAnalytics.logEvent("search__offers_list", new Bundle());

        } else if (i == 1) {
            mTabName = "search__finished";
            mTabCardEvent = "search__finished_offer_card";

        } else if (i == 2) {
            mTabName = "search__forum";
            mTabCardEvent = "search__forum_topic_card";

        } else if (i == 3) {
            mTabName = "search__coupons";
            mTabCardEvent = "search__coupons_card";

        } else if (i == 4) {
            mTabName = "search__users";
        }
        if (i != 0) {
            if (!mFirstOpenTabs) {
                mFirebaseAnalytics.logEvent(mTabName, new Bundle());
            }
        }
        mFirstOpenTabs = false;
    }


    /**
     * Wires the search bar listeners; they depend on views, presenter and analytics, so onCreate
     * calls this after setting those up.
     */
    private void useSearch() {
        mSearchViewHolder.showKeyboard();

        // Asks the window to show the soft keyboard when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mSearchViewHolder.setOnClearClickListener((v) -> {
            mQuery = "";
            mSearchViewHolder.setQuery("", false);
            mSearchViewHolder.hideKeyboard();
        });

        // When the suggestion list is hidden (results mode), back returns to an empty search and
        // reloads suggestions; when it is shown, it leaves through onBackPressed.
        mSearchViewHolder.setOnBackClickListener((v) -> {
            if (!mRvAutocomplete.isShown()) {
                mSearchViewHolder.hideKeyboard();
                mSearchViewHolder.setTitleVisible(false);
                mSearchViewHolder.setSortIconVisible(false);
                mQuery = "";
                mSearchViewHolder.setQuery("", false);
                reloadCleanSearch();
            } else {
                onBackPressed();
            }
        });

        mSearchViewHolder.setOnSearchFieldClickListener((v) -> {
            mSearchViewHolder.showKeyboard();

        });

        // On focus, logs the focus event and hides the title, then loads suggestions unless a
        // failure is pending, the list is already shown, or the user is editing a tapped title.
        mSearchViewHolder.setOnSearchFocusChangeListener((v, isFocus) -> {
            if(isFocus) {
                mFirebaseAnalytics.logEvent("search__term_focus", new Bundle());
            }

            if (isFocus) {
                mSearchViewHolder.setTitleVisible(false);
            }

            if (isFocus) {
                if (mFailureConnection)
                    return;
                else if (!mRvAutocomplete.isShown() && !editTextSearch) {
                    initLoadData();
                }

            }
        });

        // Tapping the title with a non-empty query puts it back in the field, asks the presenter
        // for matching suggestions and shows the list; with no query it only opens the keyboard.
        mSearchViewHolder.setOnTitleClickListener((v) -> {
            mFirebaseAnalytics.logEvent("search__search_retry", new Bundle());
            if (mFailureConnection) {
                return;
            } else if (StringUtils.isNotEmpty(mQuery)) {
                // Set before the field regains focus, so the focus listener does not replace these
                // suggestions with a history reload.
                editTextSearch = true;
                mSearchViewHolder.setQuery(mQuery, false);
                mSearchPresenter.onQueryChange(mQuery);
                showRvAutoComplete(true);
                mSearchViewHolder.showKeyboard();
            } else {
                mSearchViewHolder.showKeyboard();
            }
        });

        mSearchViewHolder.setOnSortClickListener((v) -> {
            mFirebaseAnalytics.logEvent(mTabName + "_sort_by", new Bundle());
            filtersMenu();
        });

        mSearchViewHolder.setOnQueryTextListener(new SearchViewHolder.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The trimmed query is stored before submitting, so loadQuery, the title and
                // coupon links all use the same text.
                mQuery = query.trim();
                mSearchPresenter.onQueryTextSubmit(mQuery);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clears mQueryTextFocusChange when the first non-blank character is typed.
                if (StringUtils.isNotEmpty(newText.trim()) && newText.length() == 1
                        && mQueryTextFocusChange) {
                    mQueryTextFocusChange = false;
                }
                if (editTextSearch) {
                    editTextSearch = false;
                }
                // Every change, including an empty field, goes to the presenter trimmed.
                mSearchPresenter.onQueryChange(newText.trim());
                return false;
            }
        });
    }

    /**
     * Copies the incoming configuration and fixes fontScale at 1.0, so the system font size
     * setting does not resize this screen's text.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        applyOverrideConfiguration(configuration);
    }

    @Subscribe
    public void autocompleteEvent(AutocompleteEvent event) {
        // A null event is ignored.
        if (event == null) return;

        switch (event.getType()) {
            case SEARCH:
                // A tapped suggestion becomes the current query before it is submitted, like a
                // typed one.
                mQuery = event.getQuery();
                mSearchPresenter.onQueryTextSubmit(event.getQuery());
                break;
            case CLEAR_HISTORY:
                // Clearing history needs confirmation; yes removes the stored history, and no or
                // cancel only logs the close.
                AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this, R.style.DialogThemeMaterialComponents).create();
                dialog.setTitle(getString(R.string.dialog_clear_remove));
                dialog.setMessage(getString(R.string.dialog_clear_remove_desc));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), (di, i) -> {
                    mFirebaseAnalytics.logEvent("search__history_clear_confirm", new Bundle());
                    mSearchPresenter.doRemoveStoredHistory();
                    di.dismiss();
                });

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (di, i) -> {
                    mFirebaseAnalytics.logEvent("search__history_clear_close", new Bundle());
                    di.dismiss();
                });

                // Dismissing by back or an outside tap logs the same close event as the negative
                // button.
                dialog.setOnCancelListener(di -> {
                    mFirebaseAnalytics.logEvent("search__history_clear_close", new Bundle());
                });
                dialog.show();
                // The appear event is logged only if the dialog actually showed.
                if (dialog.isShowing()) {
                    mFirebaseAnalytics.logEvent("search__history_clear_appear", new Bundle());
                }
                break;
        }
    }

    @Subscribe
    public void changeSearchEvent(UpdateSearchEvent event) {
        // loadQuery posts UpdateSearchEvent with submit false, which this check ignores, so the
        // activity does not resubmit its own broadcast.
        if (event.isSubmit()) {
            mQuery = event.getQuery();
            mSearchPresenter.onQueryTextSubmit(event.getQuery());
        }
    }

    @Override
    public void failureMostSearchedTerms() {
        // Releasing the loading guard here lets the reload button start a new load.
        isLoadingData = false;
        mFailureConnection = true;
        connectionFailureFragment();
    }

    /**
     * Builds a list dialog from the current tab's sort titles. For example, on tab 4 it shows
     * three options: higher level, name and no filter.
     */
    public void filtersMenu() {
        AlertDialog.Builder b;
        b = new AlertDialog.Builder(this, R.style.DialogTheme);
        b.setTitle(getString(R.string.order_results_by));

        // The order of the keys follows the insertion order from populateFilters.
        String[] types = filters[mSelectedTabPosition].keySet().toArray(new String[0]);

        b.setItems(types, (dialog, which) -> {
            String selected = Arrays.asList(types).get(which);

            // A choice has an effect only once the pager has created the fragment for the current
            // tab.
            if (registeredFragments.get(mSelectedTabPosition) != null) {
                String curSelected = filters[mSelectedTabPosition].get(selected);
                // curSelected is only used to pick the analytics name; the fragment still gets the
                // raw map value at the end.
                if (StringUtils.isEmpty(curSelected)) {
                    curSelected = "";
                }
                if (curSelected.equalsIgnoreCase("newest")) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_new", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.OLDEST.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_old", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.COMMENTS.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_commented", new Bundle());
                } else if (curSelected.equalsIgnoreCase("likes")) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_liked", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.NAME.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_name", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.HIGHEST_PRICE.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_pricey", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.LOWEST_PRICE.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_cheaper", new Bundle());
                } else if (curSelected.equalsIgnoreCase(SortSearchEnum.RELEVANCE.getName())) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_relevant", new Bundle());
                } else if (curSelected.equalsIgnoreCase("")) {
                    mFirebaseAnalytics.logEvent(mTabName + "_no_filter", new Bundle());
                } else if (curSelected.equalsIgnoreCase("level")) {
                    mFirebaseAnalytics.logEvent(mTabName + "_sort_major", new Bundle());
                }

                // The fragment reruns the current query with the chosen sort value.
                registeredFragments.get(mSelectedTabPosition).changeQuery(mQuery, filters[mSelectedTabPosition].get(selected));
            }
        });

        AlertDialog alertDialog = b.create();
        alertDialog.setCancelable(true);

        // Cancelling logs a close event; picking an option does not pass through this listener.
        alertDialog.setOnCancelListener(di -> {
            mFirebaseAnalytics.logEvent(mTabName + "_sort_close", new Bundle());
        });
        alertDialog.show();
        if (alertDialog.isShowing()) {
            mFirebaseAnalytics.logEvent(mTabName + "_sort_appear", new Bundle());
        }
    }

    /**
     * Logs the card event of the current tab, then opens an offer or fetches a coupon depending on
     * the event type.
     */
    @Subscribe
    public void getSearchResult(SearchResultEvent event) {
        mFirebaseAnalytics.logEvent(mTabCardEvent, new Bundle());
        switch (event.getType()) {
            case OFFER_TYPE:
                // Offer details get the id, the offer itself and fixed source, medium and campaign
                // extras.
                Intent intent = new Intent(this, OfferDetailActivity.class);
                intent.putExtra("offerId", event.getId());
                intent.putExtra("offer", event.getOffer());
                intent.putExtra("source", "velvilor");
                intent.putExtra("medium", "android");
                intent.putExtra("campaign", "search");
                startActivity(intent);
                break;
            case COUPON_TYPE:
                // Fetches the coupon by id; the dialog is shown only when the response holds at
                // least one coupon, and only the first is used.
                ApiResource.enqueue(CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class).getCoupon(event.getId()), new OnFinishedListener<ListCouponResponse>() {
                    @Override
                    public void onSuccess(@NonNull ListCouponResponse response) {
                        if (!response.getCoupons().isEmpty()) {
                            String coupon = response.getCoupons().get(0).getCode();
                            String urlLeave = response.getCoupons().get(0).getLeaveUrl();
                            // A coupon with a non-empty url gets a leave url built from it, the
                            // base url, the "cupons" section and the current query; otherwise the
                            // leave url from the response is kept.
                            if (response.getCoupons().get(0).getUrl().length() > 0) {
                                urlLeave = FormatterUtil.buildUrlFromBundle(response.getCoupons().get(0).getUrl(), CustomRestAdapter.getBaseUrl(), "cupons", mQuery, null);
                            }
                            CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("OfferInstructions", response.getCoupons().get(0).getInstructions());
                            // Coupons opened from search carry offer id "0".
                            bundle.putString("OfferId", "0");
                            bundle.putString("Coupon", coupon);
                            bundle.putString("LeaveUrl", urlLeave);
                            bundle.putString("origin_screen", mTabName);
                            couponDialogFragment.setArguments(bundle);
                            couponDialogFragment.show(getSupportFragmentManager(), "CouponDialog");
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@Nullable Throwable t, int errorCode, String msg) {

                    }
                });

                break;
        }
    }

    /**
     * Builds a redirect url for the offer. Offers without a coupon are logged to Firebase and
     * AppsFlyer (purchase with revenue 1) and opened at once; offers with a coupon show the coupon
     * dialog with that url instead.
     */
    @Subscribe
    public void goStore(GoStoreEvent event) {
        String url = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getBaseUrl(), event.getOffer().getOfferIdValue(), "search");

        UtilServiceLog.log(url);

        if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
            Bundle bundle = new Bundle();
            if (StringUtils.isNotBlank(event.getOriginScreen())) {
                bundle.putString("origin_screen", event.getOriginScreen());
            }
            FirebaseUtil.getInstance(this).logEvent(AnalyticsEventsEnum.GO_STORE.getName(), bundle);
            Map<String, Object> afParams = new HashMap<>();
            afParams.put(AFInAppEventParameterName.CONTENT_TYPE, "offers");
            afParams.put(AFInAppEventParameterName.CONTENT_ID, event.getOffer().getOfferIdValue());
            afParams.put(AFInAppEventParameterName.REVENUE, 1);
            AppsFlyerLib.getInstance().logEvent(this, AFInAppEventType.PURCHASE, afParams);
            LeaverUtil.openUrl(url, this, event.containsTagApp());
        } else {
            try {
                // An existing dialog with the same tag is dismissed first, so a new one takes its
                // place.
                Fragment couponFragment = getSupportFragmentManager().findFragmentByTag("CouponDialog");
                if (couponFragment != null) {
                    CouponDialogFragment couponDialog = (CouponDialogFragment) couponFragment;
                    couponDialog.dismiss();
                }

                CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("OfferInstructions", event.getOffer().getOfferInstructions());
                bundle.putString("OfferId", event.getOffer().getOfferIdValue());
                bundle.putString("Coupon", event.getOffer().getOfferCoupon());
                bundle.putString("LeaveUrl", url);
                bundle.putString("origin_screen", "search");
                bundle.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());
                // A non-blank origin from the event overrides the "search" value set above.
                if (StringUtils.isNotBlank(event.getOriginScreen())) {
                    bundle.putString("origin_screen", event.getOriginScreen());
                }
                couponDialogFragment.setArguments(bundle);
                getSupportFragmentManager();
                couponDialogFragment.show(getSupportFragmentManager(), "CouponDialog");

            } catch (Exception mException) {
            }
        }

    }

    /**
     * Switches to results for a submitted query, unless a connection failure is pending.
     */
    @Override
    public void loadQuery(String query) {
        if(mFailureConnection) {
            return;
        }
        mFirebaseAnalytics.logEvent("timeline__search_result", new Bundle());
        // Recomputes the analytics names, since the tab may be unchanged from before the search.
        switchTabName(mSelectedTabPosition);
        EventSearchUtil.logSearchResult();
        // Broadcasts the query with submit false so subscribers can refresh; changeSearchEvent
        // ignores it.
        EventBusUtil.getInstance().post(new UpdateSearchEvent(query, false));
        // Releases the loading guard before switching from the suggestion list to the results.
        showProgress(false);
        showRvAutoComplete(false);
        setTitleSearchToolbar(query);

    }

    /**
     * When the error comes from the wishlist, logs the wishlist login event; in every case it
     * opens the login screen.
     */
    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        if (event.isFromWishlist()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(this);
            firebaseUtil.sendEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.openLogin(this);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back arrow: from results it returns to an empty search; from
        // suggestions it logs and closes the screen.
        if (!mRvAutocomplete.isShown()) {
            mSearchViewHolder.hideKeyboard();
            mSearchViewHolder.setTitleVisible(false);
            mSearchViewHolder.setSortIconVisible(false);
            mQuery = "";
            mSearchViewHolder.setQuery("", false);
            reloadCleanSearch();
        } else {
            mFirebaseAnalytics.logEvent("search__back", new Bundle());
            SearchTestAB.onSearchExit();
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mActivity = this;
        mSearchViewHolder = new SearchViewHolder(this, getWindow().getDecorView().getRootView());
        Intent intent = getIntent();

        mSharedDataViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // A standard search intent, or any intent with a QUERY extra, sets the initial query and
        // logs the search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) || intent.getStringExtra(SearchManager.QUERY) != null) {
            mQuery = intent.getStringExtra(SearchManager.QUERY);
            LogEventsUtil logSearchEvent = new LogEventsUtil();
            logSearchEvent.logSearch(getApplicationContext(), "", mQuery, "", mQuery, true);
        }
        // For this action the query is kept and the setup below runs as for any other search.
        if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            mQuery = intent.getStringExtra(SearchManager.QUERY);
        }

        mRvAutocomplete = findViewById(R.id.rv_autocomplete);
        mTabLayout = findViewById(R.id.tabs);
        mProgressBar = findViewById(R.id.progress_bar);
        mContainerFrameLayout = findViewById(R.id.container_frame_layout);
        mLinearLayoutRoot = findViewById(R.id.linear_layout_root);
        mReloadData = findViewById(R.id.bt_reload_data);
        mViewPager = findViewById(R.id.view_pager);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Screen-appear event goes both to Firebase and to the Insider tag.
        mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.SEARCH_APPEAR.getName(), new Bundle());
        InsiderUtil.tagEvent(AnalyticsEventsEnum.SEARCH_APPEAR.getName());

        // The activity is passed both as context and as the MvpView.
        mSearchPresenter = new SearchPresenter(this, this, CashbackAmePreferences.getInstance(this), PrimeDayPreferences.getInstance(this));
        mSearchAdapter = new SearchAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRvAutocomplete.setLayoutManager(mLayoutManager);
        mRvAutocomplete.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize(true) tells the RecyclerView that content changes do not change its
        // size.
        mRvAutocomplete.setHasFixedSize(true);
        mRvAutocomplete.setAdapter(mSearchAdapter);


        // Title order must match filters indexes, switchTabName positions and the adapter count of
        // 5.
        mTabNames = new String[]{getString(R.string.offers_title), getString(R.string.closed_offers), getString(R.string.forum_name), getString(R.string.coupons), getString(R.string.users)};

        // The tabs need mTabNames, so they are set up after it; the filters exist before any sort
        // dialog can open; listeners are attached before the first load.
        initTabLayout(intent);

        populateFilters();

        useSearch();

        initLoadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button acts as back; the filter_sort item logs and opens the sort dialog like the
     * toolbar sort icon.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.filter_sort) {
            mFirebaseAnalytics.logEvent(mTabName + "_sort_by", new Bundle());
            filtersMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onStop limits event delivery to the time
        // the screen is in the foreground.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }


    /**
     * A successful load clears the failure flag, shows the list with the new items and releases
     * the loading guard.
     */
    @Override
    public void updateMostSearchedTerms(List<SearchAdapterData> suggestions) {
        mFailureConnection = false;
        showRvAutoComplete(true);
        mSearchAdapter.updateItems(suggestions);
        showProgress(false);
    }

    @Subscribe
    public void userProfile(UserProfileEvent event) {
        String user_id = event.getUserId();
        Intent i = new Intent(this, ProfileActivity.class);
        i.putExtra("user_id", user_id);
        startActivity(i);
    }

    private void setTitleSearchToolbar(String queryTextSubmit) {
        mSearchViewHolder.setTitle(queryTextSubmit);
    }

    /**
     * Drops the history entries from the list after the presenter removes the stored history.
     */
    @Override
    public void clearSearchHistory() {
        mSearchAdapter.removeFilteredItems();
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void notifyDataChanged() {
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetMostSearchedTerms(List<SearchAdapterData> suggestions) {
        mSearchAdapter.updateItems(suggestions);
    }

    @Subscribe
    public void showIconSearchSort(ShowIconSortEvent event) {
        mSearchViewHolder.setSortIconVisible(event.isVisible());
    }

    /**
     * Only updates the loading guard; it does not change the progress bar's visibility.
     */
    @Override
    public void showProgress(boolean show) {
        this.isLoadingData = show;
    }

    @Override
    public void updateSearchHistory(List<SearchAdapterData> recentSearches) {
        // History is stored in the adapter cache with an empty query.
        mSearchAdapter.updateCachedItems(recentSearches, "");
    }

    @Override
    public void updateSearchTerm(List<SearchAdapterData> mostSearched, String query) {
        // Shows suggestions that match the query being typed.
        mSearchAdapter.setItemsWithQuery(mostSearched, query);
    }


    /**
     * Inflates the search fragment layout; newInstance stores the section number in the arguments
     * bundle.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_search, container, false);
            return rootView;
        }
    }

    /**
     * Pager adapter for the five result tabs; FragmentStatePagerAdapter can destroy and rebuild
     * pages, so instantiateItem records each page as it is created.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Casts to SearchFragment, which matches the type getItem creates, and stores it by
            // position for filtersMenu.
            SearchFragment fragment = (SearchFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);

            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 become section numbers 1 to 5, and each new page starts with the
            // current query.
            return SearchFragment.newInstance(position + 1, mQuery);
        }

        @Override
        public int getCount() {
            // Five pages, matching mTabNames and the filters array.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 5) {
                return mTabNames[position];
            }
            return null;
        }
    }
}
