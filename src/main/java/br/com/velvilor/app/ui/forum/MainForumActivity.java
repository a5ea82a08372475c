/*
 * Hosts the forum screen: a toolbar with up navigation and search, seven ForumFragment tabs in a
 * ViewPager kept in step with a TabLayout, and a floating button for adding a topic. The button
 * sends visitors to login through the event bus and opens AddTopicActivity for everyone else. The
 * activity is registered on the bus only between onResume and onPause. As a result, onAuthError
 * handles events, including the button's own, only while the screen is in the foreground.
 */
package br.com.velvilor.app.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.forum.addTopic.AddTopicActivity;
import br.com.velvilor.app.ui.search.SearchActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

public class MainForumActivity extends BaseActivity {


    private ViewPager mViewPager;
    private CoordinatorLayout coordinator_layout;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Opens the login screen for every auth error received while resumed. An error marked as
     * coming from the wishlist is first logged as an analytics event.
     */
    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        if (event.isFromWishlist()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(this);
            firebaseUtil.logEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.openLogin(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_forum);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        // Logs an analytics event with no parameters every time onCreate runs, including when the
        // activity is re-created.
        mFirebaseAnalytics.logEvent("forum_list", params);
        Toolbar mToolbar = findViewById(R.id.toolbar_details);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        coordinator_layout = findViewById(R.id.coordinator_layout);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The two listeners link pager and tabs both ways: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));


        final FloatingActionButton fabAddTopic = findViewById(R.id.fab);

        fabAddTopic.setOnClickListener(view -> {
            // A visitor session, read from auth_visitor with false as the default, posts an auth
            // error instead of opening the editor. This activity receives that event in
            // onAuthError and opens login.
            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                Bundle params1 = new Bundle();
                mFirebaseAnalytics.logEvent("add_topic_fab", params1);
                startActivityForResult(new Intent(MainForumActivity.this, AddTopicActivity.class), UPDATE_TIMELINE_CODE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupons, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_autocomplete_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("query", "");
                intent.putExtra("tab", 2);
                startActivity(intent);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
        mFirebaseAnalytics.setCurrentScreen(this, "forum", null);
    }

    /**
     * Request code used when the floating button starts AddTopicActivity.
     */
    public static final int UPDATE_TIMELINE_CODE = 1;


    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // The pager position becomes the section number. Tab 0 loads the list without a
            // section, and tabs 1 to 6 send their index.
            return ForumFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed tab count, so getItem only receives positions 0 to 6.
            return 7;
        }
    }
}
