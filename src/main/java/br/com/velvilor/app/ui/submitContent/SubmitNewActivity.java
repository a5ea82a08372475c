/*
 * Hosts the two-page submission screen: a ViewPager whose adapter serves a link-offer page at
 * position 0 and a coupon page at position 1, kept in step with a TabLayout. The starting page
 * comes from the int extra under NEW_TYPE. The type field tracks the current page so that back and
 * the toolbar home button open a discard dialog with matching text and analytics event names.
 * Confirming the discard clears the shared suggestion state when it came from shared text and
 * restarts MainActivity in a new task. Page changes log appear events and re-arm the coupon page's
 * static link-field flag.
 */
package br.com.velvilor.app.ui.submitContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.offer.suggestion.AddLinkOfferFragment;
import br.com.velvilor.app.ui.submitContent.addCoupon.AddCouponFragment;
import br.com.velvilor.app.utils.ActivityUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public class SubmitNewActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; its int value is used directly as the ViewPager index, so
     * 0 opens the offer page and 1 the coupon page.
     */
    public static final String NEW_TYPE = "suggest_new_type";

    private final String shareUrl = "";

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Current page index, written by the page listener and by the adapter's getItem and read by
     * shouldDiscardOffer; 0 means offer, and any other value takes the coupon event names.
     */
    private int type = 0;
    /**
     * Cleared after the first onPageScrolled callback, so the starting page's appear event is
     * logged only once.
     */
    private boolean firstOpenPager = true;

    /**
     * Back never leaves the screen directly; it logs and shows the discard dialog, and only that
     * dialog's positive button navigates away.
     */
    @Override
    public void onBackPressed() {
        /* Log event */
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("add_new__back", params);

        shouldDiscardOffer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_new);

        Toolbar toolbar = findViewById(R.id.toolbar_details);

        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("add_new__appear", params);

        ActionBar actionBar = getSupportActionBar();
        // The action bar comes from the toolbar set just above; requireNonNull throws here if
        // there is none, before the two calls below would use it.
        Objects.requireNonNull(actionBar).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // When extras exist but lack NEW_TYPE, getInt returns 0, so the offer page opens.
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            type = (extras.getInt(NEW_TYPE));
            mViewPager.setCurrentItem(type);
        }

        TabLayout tabLayout = findViewById(R.id.tabs);

        // These two listeners bind tabs and pager both ways: swiping moves the tab indicator, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // This listener is added after setCurrentItem, so the starting page from the extra never
        // reaches onPageSelected. firstOpenPager makes the first scroll callback log the
        // appear event of the starting page once.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll callbacks also overwrite type, so it follows the reported position while
                // dragging, not only on selection.
                type = position;
                if (firstOpenPager){
                    if (position == 0) {
                        mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.ADD_NEW_ADD_OFFER_APPEAR.getName(), new Bundle());
                        InsiderUtil.logEvent(AnalyticsEventsEnum.ADD_NEW_ADD_OFFER_APPEAR.getName());
                    } else {
                        mFirebaseAnalytics.logEvent("add_coupon__appear", new Bundle());
                    }
                    firstOpenPager = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                type = position;
                if (position == 0) {
                    mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.ADD_NEW_ADD_OFFER_APPEAR.getName(), new Bundle());
                    InsiderUtil.logEvent(AnalyticsEventsEnum.ADD_NEW_ADD_OFFER_APPEAR.getName());
                } else {
                    // Re-arms the coupon fragment's static flag so the next click on its link
                    // field logs the paste event again.
                    AddCouponFragment.firstOpenEditTextLink = true;
                    mFirebaseAnalytics.logEvent("add_coupon__appear", new Bundle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it shows the same discard
            // dialog.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds and shows the discard confirmation for the page in type. Any exception while building
     * or showing is swallowed, and then no dialog appears and back does nothing. The negative
     * button and a cancel (the dialog is cancelable) both log the same discard_cancel event.
     */
    public void shouldDiscardOffer() {
        try {
            AlertDialog alert = new AlertDialog.Builder(SubmitNewActivity.this, R.style.DialogTheme).create();
            alert.setTitle("Descartar");
            alert.setCancelable(true);

            // A type other than 0 or 1 leaves the message unset while the title and buttons still
            // show.
            switch (type) {
                case 0:
                    alert.setMessage(getString(R.string.cancel_add_offer));
                    break;

                case 1:
                    alert.setMessage(getString(R.string.cancel_add_coupon));
                    break;
            }

            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                /* Log event */
                Bundle params = new Bundle();
                String eventName;
                if (type == 0) {
                    eventName = "add_offer__discard_cancel";
                } else {
                    eventName = "add_coupon__discard_cancel";
                }
                mFirebaseAnalytics.logEvent(eventName, params);

                dialog.dismiss();
            });

            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.discard), (dialog, which) -> {
                /* Log event */
                Bundle params = new Bundle();
                String eventName;
                if (type == 0) {
                    eventName = "add_offer__discard_confirm";
                } else {
                    eventName = "add_coupon__discard_confirm";
                }
                mFirebaseAnalytics.logEvent(eventName, params);

                // The SuggestionOfferIntent singleton is reset only when it reports a send-text
                // flow.
                if (SuggestionOfferIntent.getInstance().isSendTextIntent()) {
                    SuggestionOfferIntent.reset();
                }

                dialog.dismiss();

                // go straight to home
                ActivityUtil.startActivityNewTaskAndFinish(SubmitNewActivity.this, new Intent(SubmitNewActivity.this, MainActivity.class));
            });

            alert.setOnCancelListener(dialog -> {
                /* Log event */
                Bundle params1 = new Bundle();
                String eventName1;
                if (type == 0) {
                    eventName1 = "add_offer__discard_cancel";
                } else {
                    eventName1 = "add_coupon__discard_cancel";
                }
                mFirebaseAnalytics.logEvent(eventName1, params1);
            });

            alert.show();

            // The appear event is logged only if show() left the dialog visible.
            if (alert.isShowing()) {
                /* Log event */
                Bundle params = new Bundle();
                String eventNameAppear;
                if (type == 0) {
                    eventNameAppear = "add_offer__discard_appear";
                } else {
                    eventNameAppear = "add_coupon__discard_appear";
                }
                mFirebaseAnalytics.logEvent(eventNameAppear, params);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Caches one fragment per page in the array, so repeated getItem calls for an index return the
     * same instance instead of building a new one.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] fragments = new Fragment[2];

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Creating or fetching a page also writes the outer type field with its index, which
            // changes the text and events the discard dialog uses.
            type = i;
            if (fragments[i] != null)
                return fragments[i];
            else {
                switch (i) {
                    case 0:
                        fragments[i] = AddLinkOfferFragment.newInstance();
                        break;
                    case 1:
                        fragments[i] = AddCouponFragment.newInstance();
                        break;
                }
                return fragments[i];
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the array size and the cases in getItem; a larger count would
            // index past the array.
            return 2;
        }
    }
}
