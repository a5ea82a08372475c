/*
 * Shows one store's content in two swipeable tabs, offers at position 0 and coupons at position 1,
 * using the storeId, storeTitle and storeOrigin extras of the launching intent. onCreate sets up
 * the toolbar, the pager and the tabs, and logs analytics for screen appearance, tab changes and
 * back navigation. The @Subscribe handlers receive bus events only between onResume and onPause.
 * They open the hide bottom sheet, offer detail, login, a gamification dialog or a share action.
 * The share tapped in the bottom sheet is posted back onto the bus so that shareActionEvent
 * handles it.
 */
package br.com.velvilor.app.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.HideOfferBottomSheetEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.bottomsheet.HideCategoriesBtmSheet;
import br.com.velvilor.app.ui.coupon.CouponsListFragment;
import br.com.velvilor.app.ui.gamification.GamificationDialogFragment;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.Objects;

public class StorePagerActivity extends BaseActivity {

    /**
     * Created in onCreate. onBackPressed and the pager listener both use it, so they depend on
     * onCreate having run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewPager mViewPager;
    /**
     * Lets the first onPageScrolled callback log the offers-appear event once; later scrolls skip
     * it.
     */
    private boolean firstOpenPager = true;

    /**
     * Category and subcategory taps in the sheet do nothing here. Share is forwarded and cancel is
     * only logged.
     */
    @Subscribe
    public void bottomSheetOpenEvent(HideOfferBottomSheetEvent hideOption) {
        HideCategoriesBtmSheet btmSheet = HideCategoriesBtmSheet.getInstance(hideOption.getOffer(), hideOption.getOrigin());
        btmSheet.addCallback(new HideCategoriesBtmSheet.OnItemClick() {
            @Override
            public void categoryOnClick(String category) {

            }

            @Override
            public void subcategoryClick(String category) {

            }

            @Override
            public void shareOfferOnClick(ShareActionEvent shareAction) {
                // Re-posting sends the share through the bus to shareActionEvent below, the same
                // path as a share posted from anywhere else while this activity is registered.
                EventBusUtil.getInstance().post(shareAction);
            }

            @Override
            public void cancel() {
                FirebaseUtil.getInstance(StorePagerActivity.this).logEvent("filtered_store__custom_hide_cancel", new Bundle());
            }
        });
        btmSheet.show(getSupportFragmentManager(), "HideCategoriesBtmSheet");
    }

    @Subscribe
    public void offerClicked(OfferClickedEvent offerClickedEvent) {
        // Passes both the offer id and the offer object, tagged with fixed source, medium and
        // campaign values that mark the store timeline as the origin.
        Intent intent = new Intent(StorePagerActivity.this, OfferDetailActivity.class);

        intent.putExtra("offerId", offerClickedEvent.getOffer().getOfferIdValue());
        intent.putExtra("offer", offerClickedEvent.getOffer());
        intent.putExtra("source", "velvilor");
        intent.putExtra("medium", "android");
        intent.putExtra("campaign", "timeline_store");

        startActivity(intent);
    }

    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        // The login-appear event is logged only when the auth error came from the wishlist; login
        // opens in every case.
        if (event.isFromWishlist()) {
            FirebaseUtil firebase = new FirebaseUtil(StorePagerActivity.this);
            firebase.trackEvent(getString(R.string.wishlist_login__appear));
        }

        URLResolverUtil.openLogin(StorePagerActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar up arrow through onOptionsItemSelected, so both paths log
        // the back event.
        mFirebaseAnalytics.logEvent("filtered_store__back", new Bundle());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pager);
        Toolbar toolbarDetails = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbarDetails);
        // setSupportActionBar just ran, so the action bar is expected here; requireNonNull throws
        // otherwise.
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("filtered_store__appear", new Bundle());

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The title comes from the storeTitle extra, the same value passed to the offers
            // fragment.
            actionBar.setTitle(getIntent().getStringExtra("storeTitle"));
        }

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.storeListContainer);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.storeTabs);

        // These two listeners sync both ways: swiping moves the tab indicator, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstOpenPager) {
                    mFirebaseAnalytics.logEvent("filtered_store__offers_appear", new Bundle());
                    firstOpenPager = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Positions match SectionsPagerAdapter: 0 is offers and any other position is
                // coupons.
                if (position == 0) {
                    mFirebaseAnalytics.logEvent("filtered_store__offers_appear", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("filtered_store__coupons_appear", new Bundle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The storeOrigin extra must be present. Exactly "offers" opens the offers tab; any other
        // value opens coupons.
        if (getIntent().getStringExtra("storeOrigin").equals("offers")) {
            mViewPager.setCurrentItem(0);

        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    @Subscribe
    public void onGamificationModalEvent(GamificationModalEvent event) {
        Bundle arguments = new Bundle();
        arguments.putString("badgeId", event.getBadgeId());

        // The type id is added only when a type exists, so the dialog gets no type entry
        // otherwise.
        if (event.getType() != null) {
            arguments.putInt("br.com.GamificationType", event.getType().getId());
        }

        GamificationDialogFragment dialog = new GamificationDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "modal");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here means events posted while the activity is paused are not delivered to
        // it.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    @Subscribe
    public void shareActionEvent(ShareActionEvent shareEvent) {
        if (shareEvent == null) {
            return;
        }

        ShareBusiness.getInstance().share(this, shareEvent);
    }

    /**
     * Builds the two tabs on demand. Position 0 is a StorePagerFragment in offer mode and position
     * 1 is a CouponsListFragment, both for the intent's storeId.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final Fragment[] fragments;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // The size matches getCount, so getItem never indexes outside the cache.
            fragments = new Fragment[2];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // Each position's fragment is created once and stored, so repeated getItem calls for a
            // position return the same instance.
            if (fragments[position] != null) {
                return fragments[position];
            } else {
                if (position == 0) {
                    fragment = StorePagerFragment.newInstance(true, getIntent().getStringExtra("storeId"), getIntent().getStringExtra("storeTitle"));
                } else {
                    fragment = CouponsListFragment.newInstance(false,
                            getIntent().getStringExtra("storeId"));
                }

                fragments[position] = fragment;
            }

            return fragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
