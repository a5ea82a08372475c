/*
 * Runs a four-page onboarding carousel in a ViewPager, with back and next controls and four dot
 * indicators. The adapter supplies four IntroFragment pages, and a scroll listener recolors the
 * dots so only the dot for the current position is white. Back steps one page back, or closes the
 * activity on the first page. Next steps forward, or on the last page opens sign-up with a
 * "goToCity" flag. Appearance and button taps are logged to Firebase Analytics.
 */
package br.com.velvilor.app.ui.onboarding.intro;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ZoomOutPageTransformer;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.utils.ContextUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class IntroActivity extends AppCompatActivity {

    /**
     * The four indicator dots in page order. The array size must match the adapter's page count,
     * because the scroll listener indexes 0 to 3 directly.
     */
    private final View[] indicator = new View[4];
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        final ViewPager viewPager = findViewById(R.id.pager);
        analytics = FirebaseAnalytics.getInstance(this);
        // Logged on every onCreate, so it fires again when the activity is recreated.
        analytics.logEvent("onboarding__intro_scrolled_appear", new Bundle());
        indicator[0] = findViewById(R.id.meet_indicator1);
        indicator[1] = findViewById(R.id.meet_indicator2);
        indicator[2] = findViewById(R.id.meet_indicator3);
        indicator[3] = findViewById(R.id.meet_indicator4);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(introPagerAdapter);

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> {
            analytics.logEvent("onboarding__intro_scrolled_back", new Bundle());
            // On page 0 there is nowhere to go back to, so the activity finishes instead.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else {
                finish();
            }
        });

        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(view -> {
            analytics.logEvent("onboarding__intro_scrolled_next", new Bundle());
            // Index 3 is the last of the four pages, so there next starts sign-up instead of
            // paging. This activity stays on the back stack, so returning from sign-up lands here
            // again.
            if (viewPager.getCurrentItem() < 3) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                Intent intent = new Intent(this, OnboardingSignUpActivity.class);
                intent.putExtra("goToCity", true);
                startActivity(intent);
            }
        });

        // This does the same paging as nextButton, but it logs no analytics event.
        LinearLayout nextLayout = findViewById(R.id.nextLayout);
        nextLayout.setOnClickListener(view -> {
            if (viewPager.getCurrentItem() < 3) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                Intent intent = new Intent(this, OnboardingSignUpActivity.class);
                intent.putExtra("goToCity", true);
                startActivity(intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both colors are looked up again on every scroll callback. Position is the left
                // page of the pair being shown, so while dragging from page 1 toward page 2 the
                // dot for page 1 stays white until the pager settles.
                int white = ContextUtil.getColor(getApplicationContext(), R.color.white);
                int whiteFade = ContextUtil.getColor(getApplicationContext(), R.color.white_fade);
                for (int i = 0; i < 4; i++) {
                    if (i == position) {
                        ((GradientDrawable) indicator[i].getBackground()).setColor(white);
                    } else {
                        ((GradientDrawable) indicator[i].getBackground()).setColor(whiteFade);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * All four page fragments are built together when the adapter is created, and getItem returns
     * those same instances.
     */
    static class IntroPagerAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments = new Fragment[]{
                IntroFragment.getNewInstance(0),
                IntroFragment.getNewInstance(1),
                IntroFragment.getNewInstance(2),
                IntroFragment.getNewInstance(3),
        };

        IntroPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // There is no bounds check. The pager only asks for positions below getCount, and
            // anything beyond 3 would throw ArrayIndexOutOfBoundsException.
            return fragments[position];
        }
    }
}
