/*
 * Shows a swipeable gallery of images passed in the launching intent, with a row of dot
 * indicators. onCreate reads an ImageViewEvent parcelable under EXTRA_IMAGES and finishes at once
 * if the extras, the key or the parcel are missing. It hands the images to SlideImageAdapter and
 * attaches that adapter to the ViewPager. Each page selection rebuilds the dots with the new page
 * marked, and an optional EXTRA_POSITION picks the starting page.
 */
package br.com.velvilor.app.ui.slide;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.ui.adapters.SlideImageAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SlideImageActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGES = "br.com.velvilor.EXTRA_IMAGES";
    public static final String EXTRA_POSITION = "br.com.velvilor.EXTRA_POSITION";


    private LinearLayout dotLayout;
    private TextView[] tvDots;
    private SlideImageAdapter sliderAdapter;
    private ViewPager slideViewPager;
    private FirebaseAnalytics firebaseAnalytics;

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Rebuilds every dot on each call: it empties the layout, adds one bullet TextView per adapter
     * page, and gives the dot at position a second color. With three images and position 1, three
     * dots are drawn and the middle one is marked. An empty adapter draws no dots and skips the
     * marking.
     */
    public void addDotsIndicator(int position) {

        tvDots = new TextView[sliderAdapter.getCount()];
        dotLayout.removeAllViews();

        for (int i = 0; i < tvDots.length; i++) {

            tvDots[i] = new TextView(this);
            tvDots[i].setText(Html.fromHtml("&#8226;"));
            tvDots[i].setTextSize(50);
            tvDots[i].setTextColor(Color.parseColor("#333333"));
            tvDots[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            dotLayout.addView(tvDots[i]);
        }


        if (tvDots.length > 0) {
            tvDots[position].setTextColor(Color.parseColor("#cccccc"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);

        slideViewPager = findViewById(R.id.slideViewPager);
        dotLayout = findViewById(R.id.linear_lay_dots);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        findViewById(R.id.bt_close).setOnClickListener(v -> {
            firebaseAnalytics.logEvent("image_preview_close", new Bundle());
            onBackPressed();
        });

        sliderAdapter = new SlideImageAdapter();
        Bundle extras = getIntent().getExtras();

        if (extras == null || !extras.containsKey(EXTRA_IMAGES)) {
            finish();
            return;
        }

        ImageViewEvent imageViewEvent = extras.getParcelable(EXTRA_IMAGES);

        if (imageViewEvent == null) {
            finish();
            return;
        }

        sliderAdapter.setImages(imageViewEvent.getImages());
        // The dots are drawn for page 0 before the pager gets its adapter. Moving to another page
        // with setCurrentItem below fires onPageSelected, which redraws the dots for that page.
        addDotsIndicator(0);
        slideViewPager.setAdapter(sliderAdapter);
        slideViewPager.addOnPageChangeListener(onPageChangeListener);

        if (extras.containsKey(EXTRA_POSITION)) {
            int position = extras.getInt(EXTRA_POSITION, 0);
            slideViewPager.setCurrentItem(position);
        }

    }
}
