/*
 * Hosts the wishlist screen, which has a toolbar and a ViewPager with an offers tab and a coupons
 * tab tied to a TabLayout. It logs the screen and each tab view to analytics. Between onStart and
 * onStop it listens on the shared event bus to refresh the offers list, handle auth errors and
 * show snackbars. The removal snackbar can post an undo event carrying the removed item.
 */
package br.com.velvilor.app.ui.wishlist;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.ShowSnackBarRemovedEvent;
import br.com.velvilor.app.events.UndoRemoveKeywordEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.wishlist.tabcoupon.WishlistCouponFragment;
import br.com.velvilor.app.ui.wishlist.tabwishlist.WishlistFragment;
import br.com.velvilor.app.ui.wishlist.viewpager.ViewPagerAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.SnackbarUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

public class WishlistManageActivity extends BaseActivity {

    /**
     * These indexes match the order in which onCreate adds fragments to the adapter: offers first,
     * coupons second.
     */
    public static final int TAB_OFFER = 0;
    public static final int TAB_COUPON = 1;

    public static final String WISHLIST_TERM = "wishlist_term";
    /**
     * This intent extra key holds the index of the tab to select when the screen opens; onCreate
     * reads it.
     */
    public static final String TABS = "tab";

    private LinearLayout mLayoutRoot;
    private FirebaseAnalytics mFirebaseAnalytics;
    private WishlistFragment mWishlistFragment;
    private TabLayoutMediator mTabLayoutMediator;

    /**
     * Stays true until the first onPageScrolled callback, so the offers-appear event for the
     * initial page is logged only once.
     */
    private boolean firstOpenPager = true;

    @Subscribe
    public void event(Event event) {
        // Only the reload event type is handled, and the offers fragment is refreshed only while
        // it is not detached.
        if (event.getType().equals("reloadWishlistKeywords")) {
            if (mWishlistFragment != null && !mWishlistFragment.isDetached()) {
                mWishlistFragment.refreshData();
            }
        }
    }

    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        if (event.isFromWishlist()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(this);
            firebaseUtil.logEvent(getString(R.string.wishlist_login__appear));
        }
        // Auth error handling runs for every auth error; only the analytics log depends on whether
        // the error came from the wishlist.
        URLResolverUtil.handleAuthError(this);
    }

    @Override
    public void onBackPressed() {
        // The toolbar home button also reaches this method through onOptionsItemSelected, so both
        // ways out log the back event.
        mFirebaseAnalytics.logEvent("wishlist__back", new Bundle());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist_manage);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        mLayoutRoot = findViewById(R.id.linear_layout_root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_wishlist);
        }

        // The appear event goes to both Firebase and Insider, under the same name taken from
        // AnalyticsEventsEnum.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.WISHLIST_APPEAR.getName(), new Bundle());
        InsiderUtil.tagEvent(AnalyticsEventsEnum.WISHLIST_APPEAR.getName());

        // Fragments are added offers first, then coupons, giving pages 0 and 1; TAB_OFFER,
        // TAB_COUPON and onPageSelected all depend on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        mWishlistFragment = WishlistFragment.getNewInstance();

        adapter.addFragment(mWishlistFragment, getString(R.string.offers_title));

        WishlistCouponFragment couponFragment = WishlistCouponFragment.newInstance("");

        adapter.addFragment(couponFragment, getString(R.string.coupons));

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager does not call onPageSelected for the page shown at start, so the first
                // scroll callback logs the offers view instead.
                if (firstOpenPager) {
                    mFirebaseAnalytics.logEvent("wishlist__offers_appear", new Bundle());
                    firstOpenPager = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as coupons, which holds only while the adapter
                // has exactly two pages.
                if (position == 0) {
                    mFirebaseAnalytics.logEvent("wishlist__offers_appear", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("wishlist__coupons_appear", new Bundle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's pages, so a tab index equals its
        // page index.
        tabLayout.setupWithViewPager(viewPager);

        // If the extra is missing, this step is skipped. If the index is out of range, getTabAt
        // returns null and the first tab stays selected.
        if (getIntent().hasExtra(TABS)) {
            int nRootPosition = getIntent().getIntExtra(TABS, TAB_OFFER);
            TabLayout.Tab tab = tabLayout.getTabAt(nRootPosition);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Handlers are registered only while the activity is started, so events posted while it is
        // stopped are not delivered here.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        // This mirrors the register call in onStart; Otto throws when it unregisters an object
        // that is not registered.
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void showSnackBarEvent(ShowSnackBarEvent event) {
        // Null events or null messages are ignored. The snackbar is anchored to the root layout
        // found in onCreate.
        if (event != null && event.getMessage() != null) {
            Snackbar snackbar = SnackbarUtil.make(this, mLayoutRoot, event.getMessage(),
                    Snackbar.LENGTH_SHORT);

            snackbar.show();
        }
    }

    @Subscribe
    public void showSnackBarRemovedEvent(final ShowSnackBarRemovedEvent<WishlistItem> event) {
        if (event != null && event.getMessage() != null) {
            Snackbar snackbar = SnackbarUtil.make(this, mLayoutRoot, event.getMessage(), Snackbar.LENGTH_LONG);

            // The undo action logs analytics and posts the removed item back on the bus; the long
            // duration gives the user time to tap it.
            snackbar.setAction(R.string.undo, view -> {
                mFirebaseAnalytics.logEvent("wishlist__offer_term_remove_undo", new Bundle());
                EventBusUtil.getInstance().post(new UndoRemoveKeywordEvent<>(event.getItem()));
            });

            snackbar.show();
        }
    }
}
