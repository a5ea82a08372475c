/*
 * Runs the app's main timeline screen. It sets up the toolbar search field, the navigation drawer,
 * the bottom navigation and a four-page ViewPager2. It also routes deep links, push-notification
 * extras and event-bus events to other screens. Startup is staged: onCreate asks AuthPresenter for
 * an access token, and a later remote-config fetch ends in onComplete or onFailure, which call
 * startOnCreate to build the pager, tabs, drawer toggle, bottom navigation, FCM token sync and
 * link handling. State shared between instances lives in static fields: the notification poll
 * timer, its presenter and the enqueuedCheck guard. The pending link sits in mDeeplink until
 * parseDeeplink or setView consumes it. Subscriber methods only receive bus events between onStart
 * and onStop.
 */
package br.com.velvilor.app.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BirthdayBusiness;
import br.com.velvilor.app.business.FirstCommentBusiness;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.business.ShowOrGoneNavbarAndroid;
import br.com.velvilor.app.business.deeplink.DeeplinkManager;
import br.com.velvilor.app.components.BadgeDrawerArrowDrawable;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.components.ScalableTabLayout;
import br.com.velvilor.app.components.SearchFieldHolder;
import br.com.velvilor.app.components.tooltip.TooltipTabEmAlta;
import br.com.velvilor.app.databinding.ActivityMainBinding;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.InitializeNotificationChannels;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ChangeTabRecentEvent;
import br.com.velvilor.app.events.CollapseFabMenuEvent;
import br.com.velvilor.app.events.DrawerItemClickedEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.LoginConfirmedEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.OfferSuccessfullyHiddenEvent;
import br.com.velvilor.app.events.RedirectEvent;
import br.com.velvilor.app.events.RefreshTokenEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.UpdateCustomizeTimelineEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.NetworkFailureEnum;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.gateways.async.AppExecutors;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.interfaces.NotificationApiInterface;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.insider.InsiderPreferences;
import br.com.velvilor.app.insider.InsiderPresenter;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.ProfileCommentsResponse;
import br.com.velvilor.app.models.StringResponse;
import br.com.velvilor.app.models.remoteconfig.BaseDefaultTabModel;
import br.com.velvilor.app.models.remoteconfig.CashbackAmePreferences;
import br.com.velvilor.app.models.remoteconfig.DefaultTabModel;
import br.com.velvilor.app.models.remoteconfig.PrimeDayPreferences;
import br.com.velvilor.app.popup.business.PopupSessionDate;
import br.com.velvilor.app.popup.business.PopupSessionUser;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.PreferencesDefaultTab;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.ui.authentication.AuthContract;
import br.com.velvilor.app.ui.authentication.AuthPresenter;
import br.com.velvilor.app.ui.authentication.AuthTokenMockError;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.campaign.CampaignContract;
import br.com.velvilor.app.ui.categories.CategoriesActivity;
import br.com.velvilor.app.ui.comments.CommentsActivity;
import br.com.velvilor.app.ui.contact.FeedbackTabActivity;
import br.com.velvilor.app.ui.contact.MessageActivity;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.coupon.CouponsPagerActivity;
import br.com.velvilor.app.ui.drawer.NavigationDrawerFragment;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.forum.MainForumActivity;
import br.com.velvilor.app.ui.gamification.GamificationDialogFragment;
import br.com.velvilor.app.ui.notification.tabs.NotificationMainActivity;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineActivity;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineObserver;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.ui.offer.suggestion.FetchOfferInformationActivity;
import br.com.velvilor.app.ui.offer.useroffers.UserOffersActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.search.SearchActivity;
import br.com.velvilor.app.ui.settings.ReviewDialogFragment;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.timeline.ConnectionFailureViewHolder;
import br.com.velvilor.app.ui.timeline.ShowOrGoneFloatingActionButton;
import br.com.velvilor.app.ui.timeline.TimerCheckForNewOffersViewModel;
import br.com.velvilor.app.ui.timeline.highlighted.HighlightedFragment;
import br.com.velvilor.app.ui.timeline.lowest.LowestPriceFragment;
import br.com.velvilor.app.ui.timeline.offersinhigh.OffersInHighFragment;
import br.com.velvilor.app.ui.timeline.recents.RecentOffersFragment;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.DateUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.SnackbarUtil;
import br.com.velvilor.app.utils.ToastUtil;
import br.com.velvilor.app.utils.URLResolverUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationManager;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToStoreAction;
import br.com.velvilor.rules_anim_scroll.actions.SearchAction;
import br.com.velvilor.rules_anim_scroll.actions.SidebarClickAction;
import br.com.velvilor.rules_anim_scroll.actions.SidebarOpenAction;
import br.com.velvilor.rules_anim_scroll.actions.ViewOfferDetailAction;

import com.appsflyer.AppsFlyerLib;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseActivity implements
        AppFcmContract.MvpView,
        NotificationCountContract.MvpView,
        OnCompleteListener<Boolean>,
        OnFailureListener,
        AuthContract.MvpView,
        CampaignContract.MvpView
{
    /**
     * Intent-extra key whose string value handleIntent passes to URLResolverUtil when it is
     * non-empty; the same key decides whether a redirect happens at all.
     */
    public static final String REDIRECT = "redirect";
    /**
     * Request code given to the Google Play services error dialog in checkPlayServices;
     * onActivityResult has no case for it, so its result falls through to super.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * One timer per process, shared by every MainActivity instance. loadNotification creates it
     * lazily on first use and reuses it afterwards. Its listener only touches static fields, so it
     * never holds an activity.
     */
    private static TimerNotificationCount mTimerNotificationCount;
    /**
     * Guard for loadNotification: while true, that method returns at once. It starts as true, so
     * the first loadNotification in a process does nothing until updateUi, updateFailure, the
     * timer's stopped callback or drawer item 4 sets it to false. Example: setView calls
     * loadNotification and it returns; later updateUi clears the flag and its own loadNotification
     * call starts the timer.
     */
    private static boolean enqueuedCheck = true;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Replaced on every onCreate. Because the static timer listener reads this field when it
     * fires, counts are fetched through the presenter of the most recently created activity.
     */
    private static NotificationCountContract.MvpPresenter mNotificationPresenter;
    private ViewPager2 mViewPager;
    private ScalableTabLayout mTabLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private BottomAppBar mBottomAppBar;
    private BottomNavigationView mBottomNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    private FirebaseUtil mFirebaseUtil;
    private ActionBar mActionBar;
    private SharedDataViewModel mShareDataViewModel;
    private RemoteConfigManager mRemoteConfig;
    private AuthPresenter mAuthPresenter;
    private BirthdayBusiness birthdayBusiness;
    /**
     * Link waiting to be handled. It is set from intent data, a deferred app link, a dynamic link
     * or the post-auth URL in setView. parseDeeplink nulls it after routing a non-onboarding link,
     * and the clearDeeplink event drops it.
     */
    private Uri mDeeplink = null;
    /**
     * Badge text last passed to setMenuCount: empty to hide it, a number, or "90+" once the count
     * passes 90.
     */
    private String mCountMoreNotification = "";
    private AppCompatActivity mAppCompatActivity;
    private TabLayoutMediator mTabLayoutMediator;
    private AppFcmContract.MvpPresenter mAppFcmPresenter;
    private CoordinatorLayout mCoordinatorSnackBar;
    /**
     * Holds the URL from the most recent successful resolver response in PathResolver; it is
     * overwritten on each success.
     */
    private String mResponseUrlResolverData;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener;
    private AppCompatTextView mTvNotificationBadge;
    /**
     * True until the first onPageScrolled logs the highlights-appear event. Afterwards, selecting
     * the highlighted page logs that event again, and reselecting the highlighted tab scrolls it
     * to top.
     */
    private boolean isFirstAppear = true;
    private TooltipTabEmAlta mTooltipTabEmAlta;
    private FrameLayout mTooltip;
    private SearchFieldHolder mSearchFieldHolder;
    private ConnectionFailureViewHolder mConnectionFailureViewHolder;
    private SecurityPreferences mSecurityPreferences;
    /**
     * Holds the new-offer check state per tab. onPause, onResume and tab selection write its three
     * values through startTimerTabs.
     */
    public TimerCheckForNewOffersViewModel mTimerCheckForNewOffersViewModel;
    /**
     * Built once per activity instance when the field is initialised; only fetchUserComments uses
     * it.
     */
    private final CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    private BadgeDrawerArrowDrawable mBadgeDrawable;
    private ExecuteAnimationManager mExecuteAnimationManager;
    private ActivityMainBinding binding;

    /**
     * Set elsewhere to ask for a refresh. The next onResume fetches the notification count once
     * and resets the flag to false.
     */
    public static boolean requestUpdateNotifications = false;

    /**
     * Builds views, view models and presenters, but not the timeline pages; startOnCreate adds
     * those after the remote-config fetch finishes. The last steps request an access token, whose
     * results come back through the AuthContract callbacks this class implements, and send the
     * one-time request in checkAwinRequest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ConstraintLayout rootToolbarMain = findViewById(R.id.root_toolbar_search_main);
        mSearchFieldHolder = new SearchFieldHolder(rootToolbarMain);
        // Marks the search action active and runs the animation rules before opening search, so
        // those rules see the action as active while they execute.
        mSearchFieldHolder.setTitleClickListener(v -> {
            SearchAction.getInstance().setActive(true);
            ExecuteAnimationRules.getInstance().execute(SearchAction.getInstance());
            openSearchActivity(mSearchFieldHolder.getSearchFieldRoot());
        });

        mAppCompatActivity = this;
        mSecurityPreferences = SecurityPreferences.getInstance(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar_details);
        mCoordinatorSnackBar = findViewById(R.id.coordinator_layout);
        mTooltipTabEmAlta = findViewById(R.id.tooltip_tab_em_alta);
        mTooltip = findViewById(R.id.frame_layout_tooltip);
        mBottomNavigationView = findViewById(R.id.bottomNavigationView);
        mBottomAppBar = findViewById(R.id.bottomAppBar3);
        // The bottom bar takes its visibility from a shared singleton. The floating action button
        // state starts hidden on every creation.
        mBottomAppBar.setVisibility(ShowOrGoneNavbarAndroid.getInstance().getVisibility());
        ShowOrGoneFloatingActionButton.getInstance().setVisible(false);
        // The drawer fragment is found by id from the layout and later cast to
        // NavigationDrawerFragment for setUp; another fragment type at that id would throw
        // ClassCastException.
        Fragment drawerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        mConnectionFailureViewHolder = new ConnectionFailureViewHolder(getWindow().getDecorView());
        mFirebaseUtil = FirebaseUtil.getInstance(this);

        mSecurityPreferences = SecurityPreferences.getInstance(this);
        // The presenter reports back through this activity's MvpView methods, such as
        // fetchAuthorization, successAccessToken, updateAccessToken and failedFetchAuth.
        mAuthPresenter = new AuthPresenter(this, mSecurityPreferences, CustomRestAdapter.getAuthUtil(), new AuthTokenMockError(mSecurityPreferences));
        birthdayBusiness = BirthdayBusiness.getInstance(this);
        mRemoteConfig = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
        mAppFcmPresenter = new AppFcmPresenter(this);
        mAppFcmPresenter.onAttach(this);
        // Overwrites the static presenter, so the shared timer listener from an earlier instance
        // now reaches this one.
        mNotificationPresenter = new NotificationCountPresenter(this);

        // ViewModelProvider scopes these to this activity, so they outlive configuration changes
        // and are shared with anything else that asks the same provider.
        mCustomizeTimelineObserver = new ViewModelProvider(this).get(CustomizeTimelineObserver.class);
        mShareDataViewModel = new ViewModelProvider(this).get(SharedDataViewModel.class);
        mTimerCheckForNewOffersViewModel = new ViewModelProvider(this).get(TimerCheckForNewOffersViewModel.class);

        // The retry button on the connection-failure layout repeats the same token fetch that
        // onCreate ends with, restarting the startup chain.
        mConnectionFailureViewHolder.setReloadListener(view -> mAuthPresenter.fetchAccessToken(CustomRestAdapter.getAuthUtil()));
        // Stores null under categories_list every time the activity is created.
        HawkUtil.put("categories_list", null);

        MobileAds.initialize(this, initializationStatus -> {
        });

        mViewPager = findViewById(R.id.viewPager_main);
        mTabLayout = findViewById(R.id.tabLayout_main);

        // When the observer reports saved changes, the timeline is told through
        // UpdateCustomizeTimelineEvent and the observer is then cleared. A false value does
        // nothing.
        mCustomizeTimelineObserver.getChangeSaved().observe(this, hasChanges -> {
            if (hasChanges) {
                EventBusUtil.getInstance().post(new UpdateCustomizeTimelineEvent());
                mCustomizeTimelineObserver.clear();
            }
        });

        ((NavigationDrawerFragment) drawerFragment).setUp(R.id.fragment_drawer, mDrawerLayout, mToolbar, new NavigationDrawerFragment.DrawerListener() {
            // Opening the drawer marks the sidebar-open action active, runs the animation rules,
            // logs two analytics events and posts CollapseFabMenuEvent. Closing only deactivates
            // the action and logs.
            @Override
            public void onDrawerOpened() {
                SidebarOpenAction.getInstance().setActive(true);
                ExecuteAnimationRules.getInstance().execute(SidebarOpenAction.getInstance());
                mFirebaseUtil.logEvent("timeline__sidebar_open");
                NavigationDrawerFragment.trackEventSidebarAppear(MainActivity.this);
                EventBusUtil.getInstance().post(new CollapseFabMenuEvent());
            }

            @Override
            public void onDrawerClosed() {
                SidebarOpenAction.getInstance().setActive(false);
                mFirebaseUtil.logEvent("sidebar__close");
            }
        });
        mNavigationDrawerFragment = ((NavigationDrawerFragment) drawerFragment);
        // loginSync is set on the first run whatever the user state, so the user id is pushed to
        // analytics at most once. Example: a first launch with an empty user id sets the flag and
        // skips the sync, and later launches skip it too. The sync also needs analytics collection
        // to be enabled.
        if (!HawkUtil.getBoolean("loginSync", false)) {
            HawkUtil.put("loginSync", true);
            if (!CustomRestAdapter.getUserId().equals("")) {
                if (LGPDBusiness.isAnalyticsCollectionEnabled()) {
                    mFirebaseUtil.setUserProperty("userId", CustomRestAdapter.getUserId());
                    mFirebaseUtil.logEvent("uid_sync");
                }
            }
        }
        mAuthPresenter.fetchAccessToken(CustomRestAdapter.getAuthUtil());
        checkAwinRequest();
    }

    /**
     * Sends one GET to a fixed URL until it has been attempted to completion once. Both callbacks
     * set timeline_awin_check, so any response or failure stops later launches from sending it
     * again. A non-2xx answer or an IOException is logged with an origin code and a message.
     */
    private void checkAwinRequest() {
        if (!HawkUtil.getBoolean("timeline_awin_check", false)) {
            String awinUrl = "https://www.awin1.com/cread.php?awinmid=AWIN_MERCHANT_ID&awinaffid=AWIN_AFFILIATE_ID&ued=https%3A%2F%2Fwww.google.com%2F";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(awinUrl)
                    .build();

            // One Bundle is shared by both callbacks; OkHttp calls exactly one of them per call,
            // so the keys are written once.
            Bundle params = new Bundle();
            // FirebasePerfOkHttpClient.enqueue adds Performance Monitoring tracing to the call.
            // The callbacks run on an OkHttp background thread, not the main thread.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    // The origin is the NetworkFailureEnum code for the exception type. The value
                    // is the exception message, or a fixed fallback text when the message is null
                    // or empty.
                    if (e instanceof SocketTimeoutException) {
                        params.putString("origin", String.valueOf(NetworkFailureEnum.SOCKET_TIMEOUT_EXCEPTION.getCode()));
                        params.putString("value", (e.getMessage() != null && !StringUtils.isEmpty(e.getMessage())) ? e.getMessage() : "error socket timeout exception");
                    } else if (e instanceof UnknownHostException) {
                        params.putString("origin", String.valueOf(NetworkFailureEnum.UNKNOWN_HOST_EXCEPTION.getCode()));
                        params.putString("value", (e.getMessage() != null && !StringUtils.isEmpty(e.getMessage())) ? e.getMessage() : "error unknown host exception");
                    } else {
                        params.putString("origin", String.valueOf(NetworkFailureEnum.UNKNOWN_ERROR.getCode()));
                        params.putString("value", (e.getMessage() != null && !StringUtils.isEmpty(e.getMessage())) ? e.getMessage() : "error unknown exception");
                    }

                    mFirebaseUtil.logEvent(getString(R.string.event_timeline__awin_check), params);
                    HawkUtil.put("timeline_awin_check", true);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // A successful response logs nothing. A non-2xx one logs its HTTP code and
                    // message, with a generic text when the message is empty.
                    if (!response.isSuccessful()) {
                        params.putString("origin", String.valueOf(response.code()));
                        params.putString("value", StringUtils.isEmpty(response.message()) ? "generic message error" : response.message());
                        mFirebaseUtil.logEvent(getString(R.string.event_timeline__awin_check), params);
                    }
                    // Closing the response releases its connection; the once-only flag is written
                    // after that.
                    response.close();
                    HawkUtil.put("timeline_awin_check", true);
                }
            });
        }
    }

    /**
     * The new intent goes straight to handleIntent without setIntent, so getIntent() keeps
     * returning the launch intent. setView's channel_id check and the dynamic-link lookup
     * therefore still see the original one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Loads followers through SharedDataViewModel and passes each LiveData result to
     * AuthPresenter.setResult while this activity is alive, then asks the presenter to update the
     * token.
     */
    @Override
    public void fetchAuthorization() {
        mShareDataViewModel.loadFollowers(
                new AppExecutors(),
                CustomRestAdapter.getRetrofit().create(FollowApiInterface.class)
        ).observe(this, listResource -> mAuthPresenter.setResult(listResource));
        mAuthPresenter.fetchUpdateToken();
    }

    /**
     * Registers this activity as both the complete and the failure listener. With the
     * activity-scoped Tasks overloads, the listeners are removed when the activity stops.
     */
    @Override
    public void loadRemoteConfig() {
        mRemoteConfig.fetch()
                .addOnCompleteListener(this, this)
                .addOnFailureListener(this, this);
    }

    /**
     * Drops the first character of data, normally the leading slash, and asks the offer API's
     * resolver for that slug. Example: "/oferta/tv-42" becomes "oferta/tv-42". data must not be
     * empty. The resolved URL's last segment becomes the id, and section chooses which screen
     * opens with it.
     */
    public void PathResolver(String data, String section) {
        String slug = data.substring(1);

        OfferApiInterface offerApiInterface = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
        retrofit2.Call<StringResponse> call = offerApiInterface.resolver(slug);

        ApiResource.enqueue(call, new OnFinishedListener<StringResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String error) {
                // On a failed request only the offer section has a fallback: ViewOffer pulls the
                // id out of the slug itself. Other sections open nothing.
                if (section.equals("offer")) {
                    ViewOffer(slug, null);
                }
            }

            @Override
            public void onSuccess(@NonNull StringResponse obj) {
                mResponseUrlResolverData = obj.getUrl();
                if (StringUtils.isNotEmpty(mResponseUrlResolverData)) {
                    // The id is the last '/'-separated segment of the resolved URL. String.split
                    // drops trailing empty strings, so both ".../456" and ".../456/" give "456".
                    String[] urlGetId = mResponseUrlResolverData.split("/");
                    String id = urlGetId[urlGetId.length - 1];
                    switch (section) {
                        case "offer":
                            ViewOffer(mResponseUrlResolverData, id);
                            break;

                        // For stores the title comes from the last segment of the requested slug,
                        // while the id comes from the resolved URL. storeCoupon opens the store on
                        // its coupons origin.
                        case "store":
                        case "storeCoupon":
                            String[] urlStoreSlug = slug.split("/");
                            String store = urlStoreSlug[urlStoreSlug.length - 1];
                            ViewStore(store, id, section.equals("storeCoupon"));
                            break;

                        case "category":
                            String[] urlCategorySlug = slug.split("/");
                            String category = urlCategorySlug[urlCategorySlug.length - 1];
                            ViewCategory(category, id, false);
                            break;

                        case "subcategory":
                            // Subcategories take the second-to-last segment of the slug as the
                            // title; for "a/b/c" that is "b". The slug needs at least two segments
                            // here.
                            String[] urlSubcategorySlug = slug.split("/");
                            String subcategory = urlSubcategorySlug[urlSubcategorySlug.length - 2];
                            ViewCategory(subcategory, id, true);
                            break;

                        case "coupon":
                            String[] urlCouponSlug = slug.split("/");
                            String coupon = urlCouponSlug[urlCouponSlug.length - 1];
                            ViewStore(coupon, id, true);
                            break;

                        case "user":
                            ViewUser(id);
                            break;
                    }
                } else {
                    if (section.equals("offer")) {
                        ViewOffer(slug, null);
                    }
                }
            }
        });
    }

    /**
     * Type 2 marks a subcategory and 3 a category, the same codes setView uses for onboarding
     * links. The resolved id travels as the section extra.
     */
    public void ViewCategory(String category, String id, boolean fromSubCategory) {
        Intent intent = new Intent(MainActivity.this, FilteredOffersActivity.class);
        intent.putExtra("title", category);

        if (fromSubCategory) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 3);
        }

        intent.putExtra("section", id);

        startActivity(intent);
    }

    public void ViewUser(String userId) {
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        intent.putExtra("user_id", userId);

        startActivity(intent);
    }

    /**
     * With no id, the id is cut from the slug. It splits on '-' if the slug has one, otherwise on
     * '/'. It then takes the last piece, strips trailing slashes and keeps the text before any '/'
     * left over. Examples: "oferta/tv-x-123" gives "123"; "oferta/123/" gives "123";
     * "oferta/tv-9/extra" gives "9". Request code 3 is not handled in onActivityResult and reaches
     * super.
     */
    public void ViewOffer(String slug, String id) {
        String finalId = "";

        if (id == null) {
            String slugSplit = "";
            if (slug.contains("-")) {
                slugSplit = "-";
            } else {
                slugSplit = "/";
            }

            String[] urlDataId = slug.split(slugSplit);

            finalId = urlDataId[urlDataId.length - 1].replaceAll("/+$", "");
            if (finalId.contains("/")) {
                finalId = (finalId.split("/"))[0];
            }
        } else {
            finalId = id;
        }

        Bundle pushBundle = new Bundle();
        pushBundle.putString("offer_id", finalId);
        mFirebaseUtil.logEvent("push_offer", pushBundle);

        Intent intent = new Intent(MainActivity.this, OfferDetailActivity.class);
        intent.putExtra("offerId", finalId);

        startActivityForResult(intent, 3);
    }

    /**
     * fromCoupon only picks the storeOrigin extra, "coupons" or "offers"; title and id pass
     * through unchanged.
     */
    public void ViewStore(String slug, String id, boolean fromCoupon) {
        Intent intent = new Intent(MainActivity.this, StorePagerActivity.class);
        intent.putExtra("storeTitle", slug);
        intent.putExtra("storeId", id);

        if (fromCoupon) {
            intent.putExtra("storeOrigin", "coupons");
        } else {
            intent.putExtra("storeOrigin", "offers");
        }

        startActivity(intent);
    }

    /**
     * Lowercases the whole link and drops everything from the first '?'. When an https or dealsapp
     * scheme is present, it tries to reduce the link to its URL path; if parsing throws, slug
     * stays the full lowercased string. Routing uses substring tests on str, and the resolver
     * calls use slug.
     */
    public void parseUrlPath(String urlBase) {
        String str = urlBase.toLowerCase();
        if (str.contains("?")) {
            str = str.split("[?]")[0];
        }

        String slug = str;

        if (str.contains("https://") || str.contains("dealsapp://")) {

            try {
                URL url = new URL(str);
                slug = url.getPath();
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage());
                slug = str;
            }
        }

        // The tests run in order and the first match wins, so more specific paths must stay above
        // broader ones. Example: "/promocoes/loja/x" must reach the store branch before the
        // generic "/promocoes/" branch sends it to categories.
        if (str.contains("/oferta/")) {

            PathResolver(slug, "offer");

        } else if (str.contains("/forum")) {

            String slugSplit = "";
            if (slug.contains("-")) {
                slugSplit = "-";
            } else {
                slugSplit = "/";
            }

            // Uses the same split rule as ViewOffer. Example: "/forum/topic-77" gives "77" and
            // opens that topic. "/forum" gives "forum", which is cleared, so the forum home opens
            // instead.
            String[] urlGetId = slug.split(slugSplit);
            // Remove as barras finais
            String id = urlGetId[urlGetId.length - 1].replaceAll("/+$", "");

            if (id.equals("forum")) {
                id = "";
            }

            if (!id.isEmpty()) {
                Intent intent = new Intent(MainActivity.this, ForumDetailActivity.class);
                intent.putExtra("topic_id", id);
                startActivity(intent);
            } else {
                startActivity(new Intent(MainActivity.this, MainForumActivity.class));
            }

        } else if (str.contains("/cupons")) {
            String[] urlSlug = slug.split("/");

            String[] parameter = str.split(":");
            String value = "";
            if (parameter.length > 2) {
                value = parameter[parameter.length - 1];
            }

            // Two or fewer path segments, such as "/cupons", open the coupons pager on tab 0.
            // Longer paths route only under "cupons/loja/": without a colon value they resolve as
            // a store's coupons, with one as a single coupon. Other longer paths open nothing.
            if (urlSlug.length <= 2) {
                Intent intent = new Intent(MainActivity.this, CouponsPagerActivity.class);
                intent.putExtra("selected_tab", 0);
                startActivity(intent);
            } else if (str.contains("cupons/loja/")) {
                if (value.isEmpty()) {
                    PathResolver(slug, "storeCoupon");
                } else {
                    PathResolver(slug, "coupon");
                }
            }

        } else if (str.contains("/ofertas/lista-de-desejos") || str.contains("/keywords/modalbf") || str.contains("/wishlist")) {

            startActivity(new Intent(MainActivity.this, WishlistManageActivity.class));

        } else if (str.contains("/promocoes/nova-oferta")) {

            startActivity(new Intent(getApplicationContext(), SubmitNewActivity.class));

        } else if (str.contains("/promocoes/ultimas-interacoes")) {

            startActivity(new Intent(MainActivity.this, CommentsActivity.class));

        } else if (str.contains("/promocoes/_filtro")) {

            startActivity(new Intent(MainActivity.this, CustomizeTimelineActivity.class));

        } else if (str.contains("/promocoes/melhores-ofertas")) {

            Intent intent = new Intent(MainActivity.this, FilteredOffersActivity.class);
            intent.putExtra("type", 6);
            startActivity(intent);

        } else if (str.contains("/promocoes/ultimas-ofertas") || str.isEmpty()) {

            // An empty path or the latest-offers path starts another MainActivity on top of this
            // one.
            startActivity(new Intent(MainActivity.this, MainActivity.class));

        } else if (str.contains("/promocoes/loja/")) {

            PathResolver(slug, "store");

        } else if (str.contains("/promocoes/")) {

            if (str.contains("/s/")) {
                PathResolver(slug, "subcategory");
            } else {
                PathResolver(slug, "category");
            }

        } else if (str.contains("/notifications")) {

            startActivity(new Intent(MainActivity.this, NotificationMainActivity.class));

        } else if (str.contains("/profile/usuario/")) {

            // Profile links carry the user id as their last segment and skip the resolver. "/@"
            // links need the resolver to turn the handle into an id.
            String[] urlGetId = slug.split("/");
            String id = urlGetId[urlGetId.length - 1];
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            intent.putExtra("user_id", id);
            startActivity(intent);

        } else if (str.contains("/@")) {

            PathResolver(slug, "user");

        } else if (str.contains("/central/mensagens")) {

            // The messages screen always opens with user_id "0".
            Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
            intent.putExtra("user_id", "0");
            startActivity(intent);

        }

    }

    /**
     * Maps drawer item ids to screens; any id not listed opens filtered offers with the event's
     * section and the id as group. Item 3 starts settings for result 2, which onActivityResult
     * turns into a relaunch. Item 4 clears enqueuedCheck when the shared timer exists, so the next
     * loadNotification can start polling again.
     */
    @Subscribe
    public void onDrawerItemClickEvent(DrawerItemClickedEvent event) {
        SidebarClickAction.getInstance().setActive(true);
        ExecuteAnimationRules.getInstance().execute(SidebarClickAction.getInstance());
        if (event.getItemId() == 3) {
            startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 2);
        } else if (event.getItemId() == 4) {
            if (mTimerNotificationCount != null) {
                enqueuedCheck = false;
            }
            startActivity(new Intent(MainActivity.this, NotificationMainActivity.class));
        } else if (event.getItemId() == 5) {
            startActivity(new Intent(MainActivity.this, WishlistManageActivity.class));
        } else if (event.getItemId() == 6) {
            startActivity(new Intent(MainActivity.this, CommentsActivity.class));
        } else if (event.getItemId() == 7) {
            startActivity(new Intent(MainActivity.this, SubmitNewActivity.class));
        } else if (event.getItemId() == 8) {
            Intent intent = new Intent(MainActivity.this, CouponsPagerActivity.class);
            intent.putExtra("selected_tab", 0);
            startActivity(intent);
        } else if (event.getItemId() == 11) {
            Intent intent = new Intent(MainActivity.this, CouponsPagerActivity.class);
            intent.putExtra("selected_tab", 1);
            startActivity(intent);
        } else if (event.getItemId() == 9) {
            startActivity(new Intent(MainActivity.this, MainForumActivity.class));
        } else if (event.getItemId() == 1) {
            startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
        } else if (event.getItemId() == 10) {
            Intent intent = new Intent(MainActivity.this, FilteredOffersActivity.class);
            intent.putExtra("type", 6);
            startActivity(intent);
        } else if (event.getItemId() == 14) {
            Intent intent = new Intent(MainActivity.this, FeedbackTabActivity.class);
            intent.putExtra("user_id", "0");
            startActivity(intent);
        } else if (event.getItemId() == 15) {
            Intent intent = new Intent(MainActivity.this, UserOffersActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, FilteredOffersActivity.class);
            intent.putExtra("section", event.getSection());
            intent.putExtra("group", event.getItemId());
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
    }

    /**
     * Passes the clicked offer object along with its id and fixed source, medium and campaign
     * values, plus the origin screen from the event. Result code 3 reaches super in
     * onActivityResult.
     */
    @Subscribe
    public void offerClicked(OfferClickedEvent event) {
        ViewOfferDetailAction.getInstance().setActive(true);
        ExecuteAnimationRules.getInstance().execute(ViewOfferDetailAction.getInstance());
        Intent intent = new Intent(MainActivity.this, OfferDetailActivity.class);
        intent.putExtra("offerId", event.getOffer().getOfferIdValue());
        intent.putExtra("offer", event.getOffer());
        intent.putExtra("source", "dealsapp");
        intent.putExtra("medium", "android");
        intent.putExtra("campaign", "timeline");
        intent.putExtra("origin_screen", event.getOriginScreen());

        startActivityForResult(intent, 3);
    }

    /**
     * Generic events are told apart by name; unknown names are ignored. A connection reload
     * rebuilds the view and reloads the drawer if it is attached. clearDeeplink drops both the
     * pending link and the stored onboarding URL before setView, so setView does not open the
     * onboarding screen again.
     */
    @Subscribe
    public void onEvent(Event event) {
        switch (event.getName()) {
            case "reloadConnectionClickedEvent":
                setView();
                if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDetached()) {
                    mNavigationDrawerFragment.reloadDrawer();
                }
                break;
            case "clearDeeplink":
                mDeeplink = null;
                DeeplinkManager.getInstance().removeOnBoardingUrl();
                setView();
                break;
        }
    }

    /**
     * Redirect URLs are resolved with an empty title and an empty Bundle of extras.
     */
    @Subscribe
    public void redirect(RedirectEvent event) {
        String url = event.getUrl();
        new URLResolverUtil(this).resolve(url, "", new Bundle());
    }

    /**
     * The wishlist origin only adds an analytics event; every auth error then hands over to
     * URLResolverUtil.resolvePendingUrl.
     */
    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        if (event.isFromWishlist()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(this);
            firebaseUtil.logEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.resolvePendingUrl(this);
    }

    /**
     * The gamification type id is added only when the event carries a type; the dialog is shown
     * under the tag "modal".
     */
    @Subscribe
    public void onGamificationModalEvent(GamificationModalEvent event) {
        Bundle dataBadge = new Bundle();
        dataBadge.putString("badgeId", event.getBadgeId());
        if (event.getType() != null) {
            dataBadge.putInt("br.com.GamificationType", event.getType().getId());
        }
        GamificationDialogFragment gamificationDialogFragment = new GamificationDialogFragment();
        gamificationDialogFragment.setArguments(dataBadge);
        gamificationDialogFragment.show(getSupportFragmentManager(), "modal");
    }

    /**
     * Reads the review-prompt counters from SecurityPreferences each time it is called; setView
     * calls it on every view rebuild.
     */
    public void showReviewDialog() {

        SecurityPreferences securityPreferences = SecurityPreferences.getInstance(this);

        boolean dontAsk = securityPreferences.getBoolean("dontAsk");
        int loginCriteria = securityPreferences.getInt("loginCounter");

        // Não mostra o diálogo depois que o estado já foi salvo
        if (getSupportFragmentManager().isStateSaved()) {
            // DialogFragment.show commits a fragment transaction, and FragmentManager throws
            // IllegalStateException for that once state is saved.
            return;
        }

        // Prompts only when the user has not opted out and the login counter is odd and at least
        // 5. Counters 5, 7 and 9 show the dialog; 4 and 6 do not.
        if (!dontAsk && loginCriteria >= 5 && loginCriteria % 2 == 1) {
            ReviewDialogFragment reviewDialogFragment = new ReviewDialogFragment();
            reviewDialogFragment.show(getSupportFragmentManager(), "ReviewDialog");
        }
    }

    @Override
    public void showLayoutConnectionFailed() {
        mConnectionFailureViewHolder.setLayoutVisible(true);
    }

    @Override
    public void hideLayoutConnectionFailed() {
        mConnectionFailureViewHolder.setLayoutVisible(false);
    }

    @Override
    public void showTabLayout() {
        mTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabLayout() {
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Unregisters before super.onStop so no bus event reaches a stopped activity.
     */
    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * 1003 is the code requestPostNotification uses. When PermissionHelperUtil finds no denied
     * result, the method runs again; the permission is now granted, so it takes the branch that
     * stores the flag and creates the channels.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1003 &&
                PermissionHelperUtil.getDeniedPermissions(grantResults).isEmpty()) {
            requestPostNotification();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back closes an open drawer first and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The scene transition takes the transition name from the view passed in, here the search
     * field root, and starts search with an empty query.
     */
    private void openSearchActivity(View v) {
        mFirebaseUtil.logEvent("timeline__search");
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("query", "");
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                v,
                ViewCompat.getTransitionName(v)
        ).toBundle());
    }

    /**
     * Request 1 is only started from case 2, a relaunch after settings returns OK: a non-OK result
     * finishes this instance, OK refreshes the REST client and rebuilds the view. Request 5 always
     * refreshes and rebuilds. Request 501 rechecks links and refreshes, but rebuilds only for
     * result 502. Other codes, including 3, go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    CustomRestAdapter.refresh(getApplicationContext());
                    setView();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    startActivityForResult(new Intent(this, MainActivity.class), 1);
                    return;
                }
                break;
            case 5:
                CustomRestAdapter.refresh(getApplicationContext());
                setView();
                break;
            case 501:
                handleDynamicLinks(null);
                CustomRestAdapter.refresh(getApplicationContext());
                if (resultCode == 502) {
                    setView();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void fetchUpdateTokenSuccess() {
        ToastUtil.show(getApplicationContext(), "Token atualizado com sucesso");
    }

    /**
     * Stores the new token in the shared auth util, then calls CustomRestAdapter.refresh with the
     * application context.
     */
    @Override
    public void updateAccessToken(String value) {
        CustomRestAdapter.getAuthUtil().setAccessToken(value);
        CustomRestAdapter.refresh(getApplicationContext());
    }

    @Override
    public void showProgress(boolean show) {

    }

    /**
     * Only runs on Android 13 (Tiramisu) and above. It checks the first permission from
     * PermissionHelperUtil but requests the whole list under code 1003. Once granted, it stores
     * firstOpenNotification and creates the notification channels.
     */
    private void requestPostNotification() {
        if (SDKVersionCheckerUtil.isTiramisuOrAbove()) {
            if (checkSelfPermission(PermissionHelperUtil.getInstance().getPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PermissionHelperUtil.getInstance().getPermissions(), 1003);
            } else {
                HawkUtil.put("firstOpenNotification", 101);
                InitializeNotificationChannels.createNotificationChannels(this, 4);
            }
        }

    }

    /**
     * Runs several times over the activity's life: from startOnCreate, bus events, activity
     * results and onboarding links. The post-auth URL is moved into mDeeplink and deleted first,
     * so the onboarding check below can see it. It then rebuilds the drawer toggle and badge,
     * starts notification polling, the review prompt and the comment check, and re-handles the
     * launch intent if it has channel_id.
     */
    private void setView() {
        String onBoardingUrl = DeeplinkManager.getInstance().getOnBoardingUrl();

        if (!DeeplinkManager.getInstance().getPostAuthUrl().isEmpty()) {
            mDeeplink = Uri.parse(DeeplinkManager.getInstance().getPostAuthUrl());
            DeeplinkManager.getInstance().deletePostAuthUrl();
        }

        if (mDeeplink != null && mDeeplink.toString().contains("/onboarding")) {
            onBoardingUrl = mDeeplink.toString();
            DeeplinkManager.getInstance().putOnBoardingUrl(onBoardingUrl);
        }

        if (!onBoardingUrl.isEmpty()) {
            String[] url = onBoardingUrl.replace("https://www.dealsapp.example/", "")
                    .replace("dealsapp://", "").split("[/?]");

            Intent intent = new Intent(MainActivity.this, FilteredOffersActivity.class);
            switch (url[1]) {
                case "category":
                    intent.putExtra("type", 3);
                    break;
                case "subcategory":
                    intent.putExtra("type", 2);
                    break;
            }
            intent.putExtra("section", url[2]);
            intent.putExtra("deeplink_header", true);
            ActivityUtil.startActivityMaybeFinish(MainActivity.this, intent, false);
        }

        // Each call makes a new toggle with a badge drawable whose text starts empty; setMenuCount
        // fills it in later.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        mBadgeDrawable = new BadgeDrawerArrowDrawable(mActionBar.getThemedContext(), R.color.count_notification);
        mBadgeDrawable.setBadge("", ContextUtil.getColor(mActionBar.getThemedContext(), R.color.count_notification));
        mDrawerToggle.setDrawerArrowDrawable(mBadgeDrawable);

        InsiderPresenter.getInstance().updateOptIn(InsiderPreferences.instance.getInstance(this).isOptIn());
        loadNotification();
        showReviewDialog();
        fetchUserComments();
        // Only intents with a channel_id extra are re-handled here; other launch intents reach
        // handleIntent through handleDynamicLinks.
        if (extrasContainsChannelId()) handleIntent(getIntent());
    }

    /**
     * getExtras() is called twice because it can return null; the null check must come first.
     */
    private boolean extrasContainsChannelId() {
        return getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("channel_id");
    }

    /**
     * Runs only for non-visitors while FirstCommentBusiness still reports a first comment. A
     * missing auth_visitor key counts as not a visitor here, unlike onResume. Failures are
     * ignored, and the flag stays set, so the check runs again on the next setView.
     */
    private void fetchUserComments() {
        if (!HawkUtil.getBoolean("auth_visitor", false)) {
            if (FirstCommentBusiness.getInstance().isFirstComment()) {

                commentApiInterface.getCommentsFromUser(CustomRestAdapter.getUserId()).enqueue(new retrofit2.Callback<ProfileCommentsResponse>() {
                    @Override
                    public void onResponse(@NonNull retrofit2.Call<ProfileCommentsResponse> call, @NonNull retrofit2.Response<ProfileCommentsResponse> response) {
                        if (response != null && response.body() != null) {
                            List<Comment> commentsResponse = response.body().getComments();

                            // The first comment by the current user with non-empty text clears the
                            // first-comment flag and ends the loop. Comments by other users or
                            // with empty text change nothing.
                            for (Comment comment : commentsResponse) {
                                if (StringUtils.isNotEmpty(comment.getUserId()) && comment.getUserId().equals(CustomRestAdapter.getUserId())) {
                                    if (StringUtils.isNotEmpty(comment.getText())) {
                                        FirstCommentBusiness.getInstance().setFirstComment(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull retrofit2.Call<ProfileCommentsResponse> call, @NonNull Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * The badge layout is inflated into the item view at index 3 of the BottomNavigationMenuView,
     * so the badge depends on that child order and on the menu order. Notification, suggestion and
     * wishlist items need a non-visitor; otherwise isLogged posts an auth error and false leaves
     * the item unselected. Only the offers item returns true without opening anything.
     */
    private void initBottomNavigationView() {
        BottomNavigationMenuView bottomNavigationMenuView =
                ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0));
        View v = bottomNavigationMenuView.getChildAt(3);
        BottomNavigationItemView itemView = (BottomNavigationItemView) v;

        View badgeView = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, itemView, true);

        mTvNotificationBadge = badgeView.findViewById(R.id.tv_notification_badge);

        mOnNavigationItemSelectedListener = item -> {
            int id = item.getItemId();
            if (id == R.id.menu_notification && isLogged()) {
                FirebaseUtil.getInstance(this).logEvent("timeline__notification");
                startActivity(new Intent(this, NotificationMainActivity.class));
                return true;
            }
            if (id == R.id.menu_offer_suggestion && isLogged()) {
                FirebaseUtil.getInstance(this).logEvent("timeline__suggestion_offer");
                startActivity(new Intent(this, SubmitNewActivity.class));
                return true;
            }
            if (id == R.id.menu_wishlist && isLogged()) {
                FirebaseUtil.getInstance(this).logEvent("timeline__wishlist");
                startActivity(new Intent(this, WishlistManageActivity.class));
                return true;
            }
            if (id == R.id.menu_category) {
                FirebaseUtil.getInstance(this).logEvent("timeline__categories");
                startActivity(new Intent(this, CategoriesActivity.class));
                return true;
            }
            return id == R.id.menu_offers;
        };
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Checking login posts AuthErrorEvent("modal") for visitors. A missing auth_visitor key counts
     * as logged in.
     */
    private boolean isLogged() {
        if (HawkUtil.getBoolean("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent("modal"));
            return false;
        }
        return true;
    }

    /**
     * Refreshes the notification count if asked to, and marks menu item 2 checked, since the other
     * items open activities instead of staying selected. It schedules the default-tab selection,
     * restores tab timers after a pause, and shows the wishlist account dialog when that test is
     * enabled. A pending shared text is handled last.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Update notifications
        if (requestUpdateNotifications) {
            mNotificationPresenter.getNotificationCount();
            requestUpdateNotifications = false;
        }

        // Marca manualmente o item central da bottomNavigationView
        if (mBottomNavigationView != null && mBottomNavigationView.getMenu() != null) {
            if (mBottomNavigationView.getMenu().getItem(2) != null) {
                mBottomNavigationView.getMenu().getItem(2).setChecked(true);
            }
        }

        delaySelectTabDefault();

        // After onPause, the delay value holds the tab position that was selected. Example:
        // pausing on the recent tab then resuming calls startTimerTabs(false, true, RECENT id). A
        // highlighted tab re-enables the check, and any other tab leaves both off.
        if (mTimerCheckForNewOffersViewModel != null &&
                TimerCheckForNewOffersViewModel.LifeCycle.ON_PAUSE.equals(mTimerCheckForNewOffersViewModel.getLifeCycleState().getValue())) {

            if (mTimerCheckForNewOffersViewModel.getDelay().getValue() != null) {
                switch (PreferencesDefaultTab.TabsEnum.getById(mTimerCheckForNewOffersViewModel.getDelay().getValue())) {
                    case HIGHLIGHTED:
                        startTimerTabs(true, false, PreferencesDefaultTab.TabsEnum.HIGHLIGHTED.getId());
                        break;
                    case RECENT:
                        startTimerTabs(false, true, PreferencesDefaultTab.TabsEnum.RECENT.getId());
                        break;
                    default:
                        startTimerTabs(false, false, PreferencesDefaultTab.TabsEnum.UNKNOWN.getId());
                        break;
                }
            }
            mTimerCheckForNewOffersViewModel.setLifeCycleState(TimerCheckForNewOffersViewModel.LifeCycle.ON_RESUME);
        }

        // The test is marked shown before the dialog opens. The dialog cannot be cancelled, so
        // only its button, which also logs an event, dismisses it.
        if (WishlistTestAB.getInstance(this).isEnabled()) {
            WishlistTestAB.getInstance(this).markAsShown();
            WishlistRepository.getInstance().refresh();
            WishlistTestAB.getInstance(this).saveVariant(WishlistTestAB.variantKey);
            Dialog dialog = CustomAlertDialog.create(this, R.layout.layout_modal_account_created_successfully, true, (view, dlg) -> {
                AppCompatButton seeOffer = view.findViewById(R.id.bt_see_offer);
                seeOffer.setOnClickListener((v) -> {
                    mFirebaseUtil.logEvent("onboarding__account_created_go_timelineb");
                    dlg.dismiss();
                });
            });
            dialog.setCancelable(false);
            dialog.show();

            if (dialog.isShowing()) {
                mFirebaseUtil.logEvent("onboarding__account_created_appear_b");
            }
        }

        if (HawkUtil.getBoolean("auth_changed", false)) {
            HawkUtil.remove("auth_changed");
        }

        // Shared text is forwarded once, only for a known non-visitor. A missing "auth_visitor" key
        // counts as a visitor here and goes to the pending-URL resolver.
        if (SuggestionOfferIntent.getInstance().isSendTextIntent()) {
            if (HawkUtil.get("auth_visitor") == null || HawkUtil.getBoolean("auth_visitor", true)) {
                URLResolverUtil.resolvePendingUrl(this);
            } else {
                // The stored text is sent as a plain-text ACTION_SEND, and the singleton is reset
                // before the activity starts. The visitor branch does not reset it.
                Intent intent = new Intent(this, FetchOfferInformationActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, SuggestionOfferIntent.getInstance().getSharedText());
                SuggestionOfferIntent.reset();
                ActivityUtil.startActivityNewTask(this, intent, false);
            }
        }
    }

    /**
     * Sleeps 500 ms on a new thread, then acts on the UI thread only if a default tab is still
     * pending. Several callers can schedule it close together, but the first run clears pending,
     * so only one selection happens. Preferences are checked in order: recent tab 1, in-high 2,
     * lowest price 3, highlighted 0. Pending is cleared even when no tab exists to select.
     */
    private void delaySelectTabDefault() {

        PreferencesDefaultTab preferencesDefaultTab = PreferencesDefaultTab.getInstance(mSecurityPreferences);

        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(500);
                mAppCompatActivity.runOnUiThread(() -> {
                    if (mTabLayout != null && preferencesDefaultTab.isPending()) {

                        if (preferencesDefaultTab.isRecent() && mTabLayout.getTabAt(1) != null) {
                            mTabLayout.getTabAt(1).select();
                        } else if (preferencesDefaultTab.isInHigh() && mTabLayout.getTabAt(2) != null) {
                            mTabLayout.getTabAt(2).select();
                        } else if (preferencesDefaultTab.isLowestPrice() && mTabLayout.getTabAt(3) != null) {
                            mTabLayout.getTabAt(3).select();
                        } else if (preferencesDefaultTab.isHighlighted() && mTabLayout.getTabAt(0) != null) {
                            mTabLayout.getTabAt(0).select();
                        }

                        preferencesDefaultTab.setPending(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        thread.start();
    }

    /**
     * Marks the lifecycle paused and turns both timer flags off, saving the selected tab position
     * as the delay so onResume can restore that tab's timer.
     */
    @Override
    protected void onPause() {
        if (mTimerCheckForNewOffersViewModel != null && mTabLayout != null) {
            mTimerCheckForNewOffersViewModel.setLifeCycleState(TimerCheckForNewOffersViewModel.LifeCycle.ON_PAUSE);
            //stop all tab timers
            startTimerTabs(false, false, mTabLayout.getSelectedTabPosition());
        }
        super.onPause();
    }

    /**
     * The delay argument carries a tab position or TabsEnum id; the three setters are applied in
     * order on the view model.
     */
    private void startTimerTabs(boolean isCheckEnabled, boolean timerRunning, int delay) {
        mTimerCheckForNewOffersViewModel.setCheckEnabled(isCheckEnabled);
        mTimerCheckForNewOffersViewModel.setTimerRunning(timerRunning);
        mTimerCheckForNewOffersViewModel.setDelay(delay);
    }


    /**
     * Builds the outbound URL from the user id, the offer id and "timeline". An offer without a
     * coupon logs GO_STORE to Firebase and InsiderUtil, and af_purchase with revenue 1 to
     * AppsFlyer, then opens the URL. An offer with a coupon opens CouponDialogFragment instead,
     * and the user leaves from there.
     */
    @Subscribe
    public void goStore(GoStoreEvent event) {
        GoToStoreAction.getInstance(this).setActive(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(this));
        String storeUrl = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getUserId(), event.getOffer().getOfferIdValue(), "timeline");
        UtilServiceLog.log(storeUrl);
        if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
            Bundle bundleStoreOffer = new Bundle();

            if (StringUtils.isNotBlank(event.getOriginScreen())) {
                bundleStoreOffer.putString("origin_screen", event.getOriginScreen());
            }

            FirebaseUtil.getInstance(this).logEvent(AnalyticsEventsEnum.GO_STORE.getName(), bundleStoreOffer);
            InsiderUtil.trackEvent(AnalyticsEventsEnum.GO_STORE.getName());

            Map<String, Object> appsFlyerEventValues = new HashMap<>();
            appsFlyerEventValues.put("af_content_type", "offers");
            appsFlyerEventValues.put("af_content_id", event.getOffer().getOfferIdValue());
            appsFlyerEventValues.put("af_revenue", 1);
            AppsFlyerLib.getInstance().logEvent(this, "af_purchase", appsFlyerEventValues);

            LeaverUtil.openUrl(storeUrl, this,  event.containsTagApp());
        } else {
            try {
                CouponDialogFragment couponDialog = new CouponDialogFragment();
                Bundle bundleCoupon = new Bundle();
                bundleCoupon.putString("OfferInstructions", event.getOffer().getOfferInstructions());
                bundleCoupon.putString("OfferId", event.getOffer().getOfferIdValue());
                bundleCoupon.putString("Coupon", event.getOffer().getOfferCoupon());
                bundleCoupon.putString("LeaveUrl", storeUrl);

                // origin_screen defaults to "timeline" and is replaced only when the event has a
                // non-blank origin. Any exception while building or showing the dialog is ignored.
                bundleCoupon.putString("origin_screen", "timeline");
                bundleCoupon.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());
                if (StringUtils.isNotBlank(event.getOriginScreen())) {
                    bundleCoupon.putString("origin_screen", event.getOriginScreen());
                }

                couponDialog.setArguments(bundleCoupon);
                getSupportFragmentManager();
                couponDialog.show(getSupportFragmentManager(), "CouponDialog");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts the shared timer unless a check is already queued. The timer's started callback
     * fetches the count, and the answer comes back through updateUi or updateFailure, which clear
     * the flag and call this again, so polling keeps going.
     */
    private void loadNotification() {
        if (enqueuedCheck) return;
        enqueuedCheck = true;

        if (mTimerNotificationCount == null) {
            mTimerNotificationCount = new TimerNotificationCount();
            mTimerNotificationCount.setListener(createTimerListener());
        }

        mTimerNotificationCount.start();
    }

    /**
     * Static, so the listener captures no activity. It reads the static presenter each time the
     * timer starts.
     */
    private static ITimerNotificationCount createTimerListener() {
        return new ITimerNotificationCount() {
            @Override
            public void started() {
                mNotificationPresenter.getNotificationCount();
            }

            @Override
            public void stopped() {
                enqueuedCheck = false;
            }
        };
    }

    /**
     * The snackbar's Edit action logs an event when Firebase is set up, dismisses the bar and
     * opens timeline customization.
     */
    @Subscribe
    public void offersSuccessfullyHidden(OfferSuccessfullyHiddenEvent event) {
        Snackbar snackbar = SnackbarUtil.make(this, mCoordinatorSnackBar, getString(R.string.offers_successfully_hidden), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.edit), v -> {
            if (mFirebaseUtil != null) {
                mFirebaseUtil.logEvent("custom_timeline__edit");
            }
            snackbar.dismiss();
            startActivity(new Intent(MainActivity.this, CustomizeTimelineActivity.class));
        });

        snackbar.show();
    }

    /**
     * Runs whether the fetch succeeded or failed. It refreshes the notification count and copies
     * the cashback and prime-day switches only when their keys exist. The personalized-timeline
     * variant is applied only for non-visitors.
     */
    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        mNotificationPresenter.getNotificationCount();

        if (mRemoteConfig.contains("search_offers_cashback_ame")) {
            boolean cashbackAmeValue = mRemoteConfig.getBoolean("search_offers_cashback_ame");
            CashbackAmePreferences.getInstance(this).setEnabled(cashbackAmeValue);
        }

        if (mRemoteConfig.contains("search_offers_prime_day"))  {
            boolean primeDayValue = mRemoteConfig.getBoolean("search_offers_prime_day");
            PrimeDayPreferences.getInstance(this).setEnabled(primeDayValue);
        }

        if (!CustomRestAdapter.getAuthUtil().isVisitor()) {
            if (mRemoteConfig.contains("personalized_timeline")) {
                PersonalizeTimelineHighlightTestAb.peekInstance().setVariant(mRemoteConfig.getString("personalized_timeline"));
            }
        }

        // A failed fetch reports here too; onFailure builds the timeline then.
        if (task.isSuccessful()) startOnCreate(getIntent());

    }

    @Override
    public void onFailure(@NonNull Exception e) {
        CashbackAmePreferences.getInstance(this).setEnabled(true);
        startOnCreate(getIntent());
    }

    /**
     * Auth failures are logged under the timeline screen with the endpoint path involved;
     * anonymous-user failures use network code 0.
     */
    @Override
    public void failedFetchAuth(int networkCode, String message) {
        FirebaseUtil.getInstance(this).logFailure(networkCode, "timeline", message, "/user/me");
    }

    @Override
    public void failedAnonymousUser(String message) {
        FirebaseUtil.getInstance(this).logFailure(0, "timeline", message, "/v2/auth/hash/");
    }

    /**
     * A failed campaign load still records that the state is known as false and that the user is
     * not registered; success stores the reported value.
     */
    @Override
    public void failedLoadRegisteredCampaign() {
        birthdayBusiness.setRegisteredState(false);
        birthdayBusiness.setRegistered(false);
    }

    @Override
    public void successLoadRegisteredCampaign(boolean isRegistered) {
        birthdayBusiness.setRegisteredState(true);
        birthdayBusiness.setRegistered(isRegistered);
    }

    /**
     * Examples: "5" shows the bottom badge formatted with 5, and the drawer shows "5". "120" shows
     * the "more" string, and the drawer shows "90+". "" or any text that is not all digits hides
     * the bottom badge, and the drawer gets that text unchanged. The drawer part is posted to the
     * UI thread.
     */
    public void setMenuCount(String numberMoreNotifications) {
        mCountMoreNotification = numberMoreNotifications;

        if (StringUtils.isNotEmpty(mCountMoreNotification) && StringUtils.isNumeric(mCountMoreNotification)) {
            int number = Integer.parseInt(mCountMoreNotification);

            if (number > 90) {
                mCountMoreNotification = "90+";
            }

            if (mTvNotificationBadge != null) {
                // show notification badge on bottom navigation
                mTvNotificationBadge.setVisibility(View.VISIBLE);
                if (number > 90) {
                    mTvNotificationBadge.setText(getString(R.string.count_more_notifications));
                } else {
                    mTvNotificationBadge.setText(getString(R.string.count_notifications, number));
                }
            }

        } else {
            if (mTvNotificationBadge != null) {
                // hide notification badge on bottom navigation
                mTvNotificationBadge.setVisibility(View.GONE);
            }
        }

        mAppCompatActivity.runOnUiThread(() -> {
            if (mBadgeDrawable != null) {
                mBadgeDrawable.setBadge(
                        mCountMoreNotification,
                        ContextUtil.getColor(mActionBar.getThemedContext(), R.color.count_notification));
                if (mDrawerToggle != null) {
                    mDrawerToggle.setDrawerArrowDrawable(mBadgeDrawable);
                }
            }

            if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDetached()) {
                mNavigationDrawerFragment.displayNotifications(mCountMoreNotification);
            }
        });
    }

    /**
     * Selects the recent tab at index 1 when it exists; any exception is ignored.
     */
    @Subscribe
    public void changeTabRecentEvent(ChangeTabRecentEvent event) {
        try {
            if (mTabLayout != null && mTabLayout.getTabAt(1) != null) {
                mTabLayout.getTabAt(1).select();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Only positive counts show a badge; zero or less passes an empty string, which hides it. The
     * guard is cleared before loadNotification so polling restarts.
     */
    @Override
    public void updateUi(int countNotifications) {
        enqueuedCheck = false;
        if (countNotifications > 0) {
            setMenuCount(String.valueOf(countNotifications));
        } else {
            setMenuCount("");
        }
        loadNotification();
    }

    @Override
    public void updateSuccess() {

    }

    /**
     * A failed count leaves the badge as it was and only restarts polling.
     */
    @Override
    public void updateFailure() {
        enqueuedCheck = false;
        loadNotification();
    }

    /**
     * 1500 ms after a selection, it applies that tab's timer state on the UI thread: the
     * highlighted tab enables the check, recent runs the timer, and in-high and lowest price turn
     * both off. The tab's position is read when the delayed code runs.
     */
    private void delayStopTimerTabs(TabLayout.Tab tab) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(1500);

                mAppCompatActivity.runOnUiThread(() -> {
                    switch (PreferencesDefaultTab.TabsEnum.getById(tab.getPosition())) {
                        case HIGHLIGHTED:
                            startTimerTabs(true, false, tab.getPosition());
                            break;
                        case RECENT:
                            startTimerTabs(false, true, tab.getPosition());
                            break;
                        case IN_HIGH:
                        case LOWEST_PRICE:
                            startTimerTabs(false, false, tab.getPosition());
                            startTimerTabs(false, false, tab.getPosition());
                            break;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    /**
     * The mediator sets each tab's text and icon by position from two resource arrays, which need
     * at least as many entries as pages. Configuring the last tab marks the default tab pending
     * and schedules its selection. Remote-config extras, page callbacks and tab listeners are set
     * up after that.
     */
    private void tabLayoutListeners() {
        Context context = getApplicationContext();
        Resources res = context.getResources();
        TypedArray icons = res.obtainTypedArray(R.array.icons_main_tabs);
        String[] titles = res.getStringArray(R.array.title_main_tabs);

        mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> {
            tab.setText(titles[position]);
            tab.setIcon(icons.getDrawable(position));

            if (position == titles.length - 1) {
                PreferencesDefaultTab.getInstance(mSecurityPreferences).setPending(true);
                delaySelectTabDefault();
            }
        });

        mTabLayoutMediator.attach();

        PreferencesDefaultTab preferencesDefaultTab = PreferencesDefaultTab.getInstance(mSecurityPreferences);

        try {
            // Picks the first enabled entry whose name matches one of the four tab resource
            // strings. It becomes the default only if no tab is saved, but the loop stops at it
            // either way. Example: [disabled recent, enabled in-high] makes IN_HIGH the default.
            // An empty list only marks pending, and any exception is printed.
            if (getIntent() != null && getIntent().getExtras().containsKey("key.extra.KEY_DATA_REMOTE_CONFIG")) {

                Bundle jsonDataBundle = getIntent().getBundleExtra("key.extra.KEY_DATA_REMOTE_CONFIG");
                BaseDefaultTabModel baseModel = jsonDataBundle.getParcelable("key.BUNDLE_BaseRemoteConfigModel");
                List<DefaultTabModel> listTabConfig = baseModel.getTabs();

                for (int i = 0; i < listTabConfig.size(); i++) {
                    DefaultTabModel tabConfig = listTabConfig.get(i);

                    if (tabConfig.isEnabled()) {
                        if (getApplicationContext().getString(R.string.remote_config_tab_recent).equalsIgnoreCase(tabConfig.getName())) {
                            if (!preferencesDefaultTab.hasSavedTab()) {
                                preferencesDefaultTab.setDefaultTab(PreferencesDefaultTab.TabsEnum.RECENT);
                                preferencesDefaultTab.setPending(true);
                                delaySelectTabDefault();
                            }
                            break;
                        } else if (getApplicationContext().getString(R.string.remote_config_tab_em_alta).equalsIgnoreCase(tabConfig.getName())) {
                            if (!PreferencesDefaultTab.getInstance(mSecurityPreferences).hasSavedTab()) {
                                PreferencesDefaultTab.getInstance(mSecurityPreferences).setDefaultTab(PreferencesDefaultTab.TabsEnum.IN_HIGH);
                                preferencesDefaultTab.setPending(true);
                                delaySelectTabDefault();
                            }
                            break;
                        } else if (getApplicationContext().getString(R.string.remote_config_tab_menor_preco).equalsIgnoreCase(tabConfig.getName())) {
                            if (!PreferencesDefaultTab.getInstance(mSecurityPreferences).hasSavedTab()) {
                                preferencesDefaultTab.setDefaultTab(PreferencesDefaultTab.TabsEnum.LOWEST_PRICE);
                                preferencesDefaultTab.setPending(true);
                                delaySelectTabDefault();
                            }
                            break;
                        } else if (getApplicationContext().getString(R.string.remote_config_tab_destaques).equalsIgnoreCase(tabConfig.getName())) {
                            if (!PreferencesDefaultTab.getInstance(mSecurityPreferences).hasSavedTab()) {
                                preferencesDefaultTab.setDefaultTab(PreferencesDefaultTab.TabsEnum.HIGHLIGHTED);
                                preferencesDefaultTab.setPending(true);
                                delaySelectTabDefault();
                            }
                            break;
                        }
                    }
                }

                if (listTabConfig.size() == 0) {
                    preferencesDefaultTab.setPending(true);
                    delaySelectTabDefault();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The first scroll logs the highlights-appear event once. After that, selecting the
        // highlighted page logs it again, so the first appearance is counted only once. The
        // tooltip and its frame are visible only on page 2.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (isFirstAppear) {
                    mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_timeline__appear_highlights));
                    isFirstAppear = !isFirstAppear;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (PreferencesDefaultTab.TabsEnum.getById(position)) {
                    case HIGHLIGHTED:
                        if (!isFirstAppear) {
                            mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_timeline__appear_highlights));
                            InsiderUtil.trackEvent(getApplicationContext().getString(R.string.event_timeline__appear_highlights));
                        }
                        break;
                    case RECENT:
                        mFirebaseUtil.logEvent(getString(R.string.event_timeline__appear));
                        break;
                    case IN_HIGH:
                        mFirebaseUtil.logEvent(getString(R.string.timeline__appear_melhores_ofertas));
                        break;
                    case LOWEST_PRICE:
                        mFirebaseUtil.logEvent(getString(R.string.event_timeline__apper_top_offers));
                        InsiderUtil.trackEvent(getApplicationContext().getString(R.string.event_timeline__apper_top_offers));
                        break;
                }
                ((FrameLayout) findViewById(R.id.frame_layout_tooltip)).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                mTooltipTabEmAlta.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
        });

        // Selecting a tab moves the pager and schedules that tab's timer state. Reselecting asks
        // the matching fragment to scroll to top; the highlighted tab does so only after its first
        // appearance.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTooltip.setVisibility(tab.getPosition() == 2 ? View.VISIBLE : View.GONE);
                delayStopTimerTabs(tab);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                switch (PreferencesDefaultTab.TabsEnum.getById(tab.getPosition())) {
                    case HIGHLIGHTED:
                        if (!isFirstAppear) {
                            HighlightedFragment.onGoToTop();
                        }
                        break;

                    case RECENT:
                        RecentOffersFragment.onGoToTop();
                        break;

                    case IN_HIGH:
                        OffersInHighFragment.onGoToTop();
                        break;

                    case LOWEST_PRICE:
                        LowestPriceFragment.onGoToTop();
                        break;

                }
            }
        });

    }

    /**
     * Checks two link sources. One is the deferred app link, whose callback moves to the UI thread
     * before acting. The other is a Firebase dynamic link read from getIntent(), not from i. If an
     * auth_visitor key exists with any value, the link is routed now; otherwise it is stored as
     * the post-auth URL for setView.
     */
    private void handleDynamicLinks(Intent i) {

        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
            if (appLinkData == null) {
                return;
            }
            if (appLinkData.getTargetUri() != null) {
                mDeeplink = appLinkData.getTargetUri();

                runOnUiThread(() -> {
                    if ((HawkUtil.get("auth_visitor")) != null) {
                        parseDeeplink();
                    } else {
                        DeeplinkManager.getInstance().postAuthUrl(mDeeplink.toString());
                    }
                });
            }
        });

        FirebaseDynamicLinks
                .getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        mDeeplink = pendingDynamicLinkData.getLink();
                    } else {
                        // With no dynamic link, the given intent is handled instead;
                        // onActivityResult passes null, so that path only checks for links.
                        if (i != null) {
                            handleIntent(i);
                        }
                        return;
                    }

                    if (mDeeplink == null) {
                        if (i != null) {
                            handleIntent(i);
                        }
                        return;
                    }

                    if ((HawkUtil.get("auth_visitor")) != null) {
                        parseDeeplink();
                    } else {
                        DeeplinkManager.getInstance().postAuthUrl(mDeeplink.toString());
                    }

                })
                .addOnFailureListener(this, e -> {
                });
    }

    /**
     * Reports every intent with extras as an "opened" push. The state is "logged" with a user id,
     * "authenticated" with only a token, and "none" otherwise. The uuid is made once and kept
     * under auth_uuid. Push ids may be null. Intent data is parsed as a deep link right away,
     * without the visitor check used for dynamic links.
     */
    private void handleIntent(Intent i) {

        if (i.getExtras() != null) {

            NotificationApiInterface notificationApiInterface = CustomRestAdapter.getRetrofit().create(NotificationApiInterface.class);

            String userId = CustomRestAdapter.getUserId();
            String state;
            if (!userId.isEmpty()) {
                state = "logged";
            } else {
                state = CustomRestAdapter.getAccessToken().isEmpty() ? "none" : "authenticated";
            }

            String uuid;
            if ((HawkUtil.get("auth_uuid")) != null) {
                uuid = (String) HawkUtil.get("auth_uuid");
            } else {
                uuid = UUID.randomUUID().toString();
                HawkUtil.put("auth_uuid", uuid);
            }

            String messageId = i.getExtras().getString("push_id", null);

            String collapseKey = i.getExtras().getString("unique_id", null);

            String typePush = i.getExtras().getString("type_push", null);

            notificationApiInterface.sendPushReceivedData(state, userId, uuid,  "opened", messageId, collapseKey, typePush).enqueue(new retrofit2.Callback<DefaultResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DefaultResponse> call, retrofit2.Response<DefaultResponse> response) {
                }

                @Override
                public void onFailure(retrofit2.Call<DefaultResponse> call, Throwable t) {
                }
            });

            boolean isPush = i.getExtras().getBoolean("notification", false);
            // A redirect counts only when the extra is non-empty. The URL is also checked for
            // "wishlist" to add a second push analytics event.
            boolean containsRedirectExtra = !i.getExtras().getString(REDIRECT, "").isEmpty();
            String intentPushUrl = i.getExtras().getString(REDIRECT, "");
            boolean containsWishlist = intentPushUrl.contains("wishlist");

            if (isPush) {
                Bundle bundle = new Bundle();
                bundle.putString("push_url", intentPushUrl);
                mFirebaseUtil.logEvent("push_opened", bundle);
                if (containsWishlist) {
                    mFirebaseUtil.logEvent("push__wishlist_open", bundle);
                }
            }

            if (containsRedirectExtra) {
                String intentPushWebviewUrlTitle = i.getExtras().getString("subitem", "");
                new URLResolverUtil(this).resolve(intentPushUrl, intentPushWebviewUrlTitle, i.getExtras());
            }
        }

        if (i.getData() != null) {
            mDeeplink = Uri.parse(i.getData().toString());
            parseDeeplink();
        }

    }

    /**
     * The pager adapter must be set before tabLayoutListeners, because TabLayoutMediator.attach
     * throws IllegalStateException when the ViewPager2 has no adapter. The popup session uses the
     * user id, or the visitor id when that is empty. setView, bottom navigation, FCM sync and link
     * handling follow in that order.
     */
    private void startOnCreate(Intent i) {

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        pagerAdapter.setup();

        pagerAdapter.setFragments(getFragmentsTab());

        mViewPager.setAdapter(pagerAdapter);

        PopupSessionUser.getInstance().setUserId(StringUtils.isEmpty(CustomRestAdapter.getUserId()) ?
                HawkUtil.getVisitorId() :
                CustomRestAdapter.getUserId());
        PopupSessionUser.getInstance().executeRules();
        PopupSessionDate.create(DateUtil.getInstance(),
                PopupSessionUser.getInstance())
                .storeSession();

        tabLayoutListeners();

        setView();

        initBottomNavigationView();

        syncFCMToken();

        handleDynamicLinks(i);
    }

    /**
     * Onboarding links are stored and opened through setView and stay in mDeeplink; any other link
     * is routed by parseUrlPath and then cleared.
     */
    private void parseDeeplink() {
        if (mDeeplink != null) {
            if (mDeeplink.toString().contains("onboarding/")) {
                DeeplinkManager.getInstance().putOnBoardingUrl(mDeeplink.toString());
                setView();
            } else {
                parseUrlPath(mDeeplink.toString());
                mDeeplink = null;
            }
        }
    }

    /**
     * Subscribes to the global topic on every call. The token is requested only when Play services
     * are available, and only a non-empty one is passed to AppsFlyer, stored under
     * br.com.FCM_TOKEN and sent to the FCM presenter's worker.
     */
    public void syncFCMToken() {
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        InsiderUtil.initialize();

        if (checkPlayServices()) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) return;
                String newToken = task.getResult();
                if (StringUtils.isNotEmpty(newToken)) {
                    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), newToken);
                    HawkUtil.put("br.com.FCM_TOKEN", newToken);
                    mAppFcmPresenter.updateWorker(this);
                }
            });
        }
    }

    @Override
    public void successAccessToken(String value) {
        CustomRestAdapter.refresh(getApplicationContext());
    }

    /**
     * A refresh-token event discards the current token and fetches a new one through
     * AuthPresenter.
     */
    @Subscribe
    public void fetchRefreshToken(RefreshTokenEvent event) {
        mAuthPresenter.resetAndFetchAccessToken(CustomRestAdapter.getAuthUtil());
    }

    @Subscribe
    public void onLoginConfirmEvent(LoginConfirmedEvent event) {

    }

    /**
     * Returns false for any result other than SUCCESS; the resolution dialog appears only for
     * user-resolvable errors and only if it is not already showing.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(result)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST);
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * List order sets the page positions that TabsEnum ids map to elsewhere: 0 highlighted, 1
     * recent, 2 in-high, 3 lowest price.
     */
    private List<Fragment> getFragmentsTab() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HighlightedFragment.getInstance());
        fragments.add(RecentOffersFragment.newInstance());
        fragments.add(OffersInHighFragment.getNewInstance());
        fragments.add(LowestPriceFragment.getNewInstance());
        return fragments;
    }

    /**
     * A null event is ignored; anything else goes to ShareBusiness with this activity.
     */
    @Subscribe
    public void shareActionEvent(ShareActionEvent event) {

        if (event == null) return;

        ShareBusiness.getInstance().share(this, event);
    }
}
