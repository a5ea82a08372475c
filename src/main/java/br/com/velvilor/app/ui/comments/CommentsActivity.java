/*
 * Shows the latest comments in two swipeable tabs. onCreate sets up the toolbar and fills a
 * ViewPagerAdapter with one FeedFragment per section, each with its tab label. It then ties the
 * TabLayout to the ViewPager, so the tabs take the adapter's titles and tab taps stay in step with
 * swipes.
 */
package br.com.velvilor.app.ui.comments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.wishlist.viewpager.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Latest comments, in two tabs: comments on offers (FeedFragment section 1) and comments on
 * forum topics (section 2).
 */
public class CommentsActivity extends BaseActivity {

    /**
     * Section numbers handed to FeedFragment.newInstance, which picks what each tab loads.
     */
    private static final int SECTION_OFFERS = 1;
    private static final int SECTION_TOPICS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.last_comments_title);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order they are added: offers first, then topics.
        adapter.addFragment(FeedFragment.newInstance(SECTION_OFFERS), getString(R.string.last_comments_tab_offers));
        adapter.addFragment(FeedFragment.newInstance(SECTION_TOPICS), getString(R.string.last_comments_tab_topics));

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it leaves the same way the back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
