/*
 * Runs an alternative onboarding flow as a swipeable pager with five breadcrumb dots and a skip
 * button. The nested adapter serves six fixed pages: intro positions 0 to 3, position 0 again,
 * then the finish page with login and sign-up. onPageScrolled repaints the dots and hides the dots
 * and skip button near the end, and skip jumps straight to index 4. Back leaves for the splash
 * screen instead of paging backwards.
 */
package br.com.velvilor.app.ui.onboarding.onBoardingVariant;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ZoomOutPageTransformer;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ContextUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class VariantActivity extends AppCompatActivity {

    private LinearLayout pagerControllerView;
    private Button skipButton;

    private FirebaseAnalytics analytics;

    /**
     * One dot for each index from 0 to 4; the sixth page has no dot.
     */
    private final View[] breadCrumb = new View[5];

    static class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments are created once per adapter and handed out as they are. Index 4 repeats the
         * position-0 intro page, and index 5 is the finish page.
         */
        private final Fragment[] fragments = new Fragment[]{
            OnBoardingPagerFragment.getInstance(0),
            OnBoardingPagerFragment.getInstance(1),
            OnBoardingPagerFragment.getInstance(2),
            OnBoardingPagerFragment.getInstance(3),
            OnBoardingPagerFragment.getInstance(0),
            FinishPagerFragment.getInstance()
        };

        OnBoardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Six pages, one more than the breadcrumb array holds.
            return fragments.length;
        }

        @Override @NonNull
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_variant);

        analytics = FirebaseAnalytics.getInstance(this);
        ViewPager pager = findViewById(R.id.pager);

        breadCrumb[0] = findViewById(R.id.breadCrumbOne);
        breadCrumb[1] = findViewById(R.id.breadCrumbTwo);
        breadCrumb[2] = findViewById(R.id.breadCrumbThree);
        breadCrumb[3] = findViewById(R.id.breadCrumbFour);
        breadCrumb[4] = findViewById(R.id.breadCrumbFive);

        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setAdapter(new OnBoardingPagerAdapter(getSupportFragmentManager()));
        pagerControllerView = findViewById(R.id.pagerControllerView);
        skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(v -> {
            // Jumps to index 4, the repeated first intro page rather than the finish page at index
            // 5. The controls are hidden right away instead of waiting for a scroll callback, and
            // onPageScrolled keeps them hidden because the position is at least 4.
            pager.setCurrentItem(4);
            pagerControllerView.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Bundle bundle = new Bundle();
                // onPageScrolled runs on every scroll frame, so this event is logged many times
                // per swipe, not once per page.
                analytics.logEvent("scrolled_onboarding_variant_b", bundle);
                int cerulean = ContextUtil.getColor(getApplicationContext(), R.color.cerulean);
                int oceanBlue = ContextUtil.getColor(getApplicationContext(), R.color.ocean_blue);

                // The dot whose index equals the leftmost visible page turns cerulean and the rest
                // ocean blue. At position 5 no index matches, so all dots are ocean blue. Each dot
                // background must be a GradientDrawable or the cast throws ClassCastException.
                for(int i = 0; i < 5; i++) {
                    if(i == position) {
                        ((GradientDrawable) breadCrumb[i].getBackground()).setColor(cerulean);
                    } else {
                        ((GradientDrawable) breadCrumb[i].getBackground()).setColor(oceanBlue);
                    }
                }

                // Hide the page controls while moving towards the last pages.
                if ((position == 3 && positionOffset > 0 && positionOffsetPixels > 500) || position >= 4) {
                    // Example: on page 3, dragging more than 500 px toward page 4 hides the
                    // controls, and less shows them again. On pages 4 and 5 they are always hidden.
                    pagerControllerView.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                } else {
                    pagerControllerView.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        analytics.logEvent("on_boarding_back_pressed", bundle);
        // The splash screen is started in a new task, and then super.onBackPressed also runs its
        // default back handling.
        ActivityUtil.startActivityNewTaskAndFinish(this, new Intent(this, SplashScreenActivity.class));
        super.onBackPressed();
    }
}
