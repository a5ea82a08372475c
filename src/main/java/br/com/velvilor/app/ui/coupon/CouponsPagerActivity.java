/*
 * Hosts a three-tab coupon pager (a recent list, a stores page and a third list that analytics
 * logs as "fav") with a floating action menu, a go-to-top button and a search action. While
 * resumed, the activity receives event-bus events: list-scroll events slide the action menu and
 * the go-to-top button in and out, and auth-error events send the user to login. The action-menu
 * buttons send visitors through that auth-error path and open the submit or wishlist screens
 * otherwise. Tab changes, button presses and menu toggles are logged to Firebase Analytics.
 */
package br.com.velvilor.app.ui.coupon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ScrolledOfferListEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.search.SearchActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.Objects;

public class CouponsPagerActivity extends BaseActivity {
    /**
     * Tab indices match the adapter positions and the values accepted in the SELECTED_TAB extra.
     */
    public static final int TAB_STORES = 1;
    public static final int TAB_RECENT = 0;
    public static final String SELECTED_TAB = "selected_tab";
    /**
     * Resting position of the action menu, captured on the first scroll event and used as the
     * animation endpoint for both buttons.
     */
    private float fabStartXPosition = 0;
    private float fabStartYPosition = 0;
    private FloatingActionsMenu fabMenu;
    private FloatingActionButton fabAddCoupon;
    private FloatingActionButton fabgotoTop;
    private CoordinatorLayout coordinatorLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Guards the one-time capture of the resting position, so later calls never read a Y that an
     * earlier animation has already moved.
     */
    private boolean hasStarted = false;
    /**
     * True until the first page callback, so onPageScrolled logs an appear event for the initial
     * page only once.
     */
    private boolean firstOpenPager = true;
    private String screenNameEvent = "";

    /**
     * Runs only between onResume and onPause, while the activity is registered on the bus; it also
     * receives the events this activity's own buttons post.
     */
    @Subscribe
    public void onAuthError(AuthErrorEvent authErrorEvent) {
        if (authErrorEvent.isFromWishlist()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(this);
            firebaseUtil.logEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.startLogin(this);
    }

    /**
     * Also reached from the toolbar home button, so both exits log the same back event.
     */
    @Override
    public void onBackPressed() {
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("coupons__back", params);
        super.onBackPressed();
    }

    @Subscribe
    public void onCouponsListScrolled(ScrolledOfferListEvent scrolledOfferListEvent) {

        // Remember the menu's resting position the first time
        if (!hasStarted) {
            int[] shape = new int[2];
            fabMenu.getLocationOnScreen(shape);
            // Example: if the menu's right edge is at 1040 px and the add button is 140 px wide,
            // the go-to-top button rests at x = 900, aligned with the menu's buttons.
            fabStartXPosition = fabMenu.getRight() - fabAddCoupon.getWidth();
            // Must be read before any animation has moved the menu; otherwise the saved Y would be
            // off-screen.
            fabStartYPosition = fabMenu.getY();
            hasStarted = true;
        }

        final DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int deviceHeight = displayMetrics.heightPixels;
        final int deviceWidth = displayMetrics.widthPixels;
        // At the top of the list, the go-to-top button is removed and the menu is forced visible;
        // anywhere else the go-to-top button is shown.
        if (scrolledOfferListEvent.isAtTop()) {
            fabgotoTop.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);

        } else {
            fabgotoTop.setVisibility(View.VISIBLE);
        }

        // Scrolling down drops the menu from its resting Y to the screen height while the
        // go-to-top button slides in from the right edge. The button starts 100 ms later, so the
        // two movements overlap without starting together.
        if (scrolledOfferListEvent.isScrollingDown()) {
            ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(deviceWidth, fabStartXPosition);
            valueAnimatorX.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                fabgotoTop.setX(value);
            });
            valueAnimatorX.setStartDelay(100);
            valueAnimatorX.setDuration(200);

            ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(fabStartYPosition, deviceHeight);
            valueAnimatorY.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                fabMenu.setY(value);
            });
            valueAnimatorY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimatorY.setDuration(200);

            valueAnimatorX.start();
            valueAnimatorY.start();
        } else {
            // Scrolling up reverses both paths: the go-to-top button slides out to the right edge
            // at once, and the menu rises back 100 ms later.
            ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(deviceHeight, fabStartYPosition);
            valueAnimatorY.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                fabMenu.setY(value);
            });
            valueAnimatorY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimatorY.setStartDelay(100);
            valueAnimatorY.setDuration(200);

            ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(fabStartXPosition, deviceWidth);
            valueAnimatorX.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                fabgotoTop.setX(value);
            });

            valueAnimatorX.setDuration(200);

            valueAnimatorY.start();
            valueAnimatorX.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_pager);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        // requireNonNull throws if no action bar was installed; setSupportActionBar above ensures
        // there is one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps one page on each side alive, so with three tabs the middle page holds all three at
        // once.
        mViewPager.setOffscreenPageLimit(1);

        TabLayout tabLayout = findViewById(R.id.tabs);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // These two listeners keep the tab strip and the pager selecting the same index in either
        // direction.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // These callbacks read mFirebaseAnalytics only when they fire; the field is assigned
        // further down in onCreate, before the tab selection at the end can trigger them.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback logs, naming the page it reports; positions above
                // 2 log nothing, and the flag is cleared either way.
                if (position == 0 && firstOpenPager) {
                    mFirebaseAnalytics.logEvent("coupons__recent_appear", new Bundle());
                } else if (position == 1 && firstOpenPager) {
                    mFirebaseAnalytics.logEvent("coupons__stores_appear", new Bundle());
                } else if (position == 2 && firstOpenPager) {
                    mFirebaseAnalytics.logEvent("coupons__fav_appear", new Bundle());
                }
                firstOpenPager = false;
            }

            @Override
            public void onPageSelected(int position) {
                // A selection clears the first-open flag, so a later scroll callback cannot log a
                // second appear event for the same visit.
                firstOpenPager = false;
                if (position == 0) {
                    screenNameEvent = "recent";
                    mFirebaseAnalytics.logEvent("coupons__recent_appear", new Bundle());
                } else if (position == 1) {
                    screenNameEvent = "store";
                    mFirebaseAnalytics.logEvent("coupons__stores_appear", new Bundle());
                } else {
                    screenNameEvent = "fav";
                    mFirebaseAnalytics.logEvent("coupons__fav_appear", new Bundle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        FloatingActionButton fabWishlist = findViewById(R.id.fab_wishlist);
        fabAddCoupon = findViewById(R.id.fab_add);
        fabMenu = findViewById(R.id.fabMenu);
        fabMenu.findViewById(R.id.fab_expand_menu_button).setContentDescription(getString(R.string.cd_more_options));
        fabgotoTop = findViewById(R.id.gotoTop);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("coupons__appear", new Bundle());

        fabAddCoupon.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("coupons__fab_add_coupon", new Bundle());
            // The auth_visitor flag defaults to false when absent, so a user with no stored flag
            // is treated as logged in. Visitors get an AuthErrorEvent, which onAuthError above
            // turns into a login launch.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                mFirebaseAnalytics.logEvent("coupons__fab_add_coupon_unlogged", new Bundle());
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                mFirebaseAnalytics.logEvent("coupons__fab_add_coupon_logged", new Bundle());
                Intent intent = new Intent(getApplicationContext(), SubmitNewActivity.class);
                intent.putExtra("suggest_new_type", 1);
                startActivity(intent);
            }
            // The menu collapses immediately in both branches, so it is closed when the user
            // returns.
            fabMenu.collapseImmediately();
        });


        fabWishlist.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("coupons__fab_wishlist", new Bundle());
            // Same visitor check as the add button, but with no separate logged or unlogged
            // analytics events.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                Intent intent = new Intent(getApplicationContext(), WishlistManageActivity.class);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
            fabMenu.collapseImmediately();
        });

        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mFirebaseAnalytics.logEvent("coupons__fab", new Bundle());
            }

            @Override
            public void onMenuCollapsed() {
                mFirebaseAnalytics.logEvent("coupons__fab_close", new Bundle());
            }
        });

        // The extra must be a valid tab index (0 to 2), because the result of getTabAt is used
        // without a null check; the default passed here is never used, since hasExtra is checked
        // first.
        if (getIntent().hasExtra(SELECTED_TAB)) {
            tabLayout.getTabAt(getIntent().getIntExtra(SELECTED_TAB, TAB_RECENT)).select();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar home button through onBackPressed so the back analytics event
                // is logged.
                onBackPressed();
                return true;

            case R.id.action_autocomplete_search:
                mFirebaseAnalytics.logEvent("coupons__search", new Bundle());
                Intent intent = new Intent(this, SearchActivity.class);
                // Opens search with an empty query, and tab 3 passed as an extra to
                // SearchActivity.
                intent.putExtra("query", "");
                intent.putExtra("tab", 3);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Unregistering in onPause pairs with registering in onResume, so subscriber methods never
        // run while the activity is in the background.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupons, menu);
        return true;
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position, so each call builds a fresh fragment.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the most recent fragment created for each position; it is overwritten on every
         * getItem call and never read back here.
         */
        private final Fragment[] fragments = new Fragment[3];

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_RECENT:
                    fragments[position] = CouponsListFragment.newInstance(false, "");
                    break;
                case TAB_STORES:
                    fragments[position] = CouponStoreFragment.newInstance();
                    break;

                // Position 2 lands here, building a list fragment with the flag set to true
                // instead of false.
                default:
                    fragments[position] = CouponsListFragment.newInstance(true, "");
                    break;
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Must agree with the fragments array length and the three cases in getItem; a larger
            // count would index past the array.
            return 3;
        }
    }


}
