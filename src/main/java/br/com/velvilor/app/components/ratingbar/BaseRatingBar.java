package br.com.velvilor.app.components.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars the user taps to give a whole rating from 1 to 5; 0 means no rating.
 * Tapping the current rating again keeps it.
 */
public class BaseRatingBar extends LinearLayout {

    private static final int NUM_STARS = 5;

    private final ImageView[] mStars = new ImageView[NUM_STARS];
    private int mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < NUM_STARS; i++) {
            ImageView star = new ImageView(context);
            final int value = i + 1;
            star.setOnClickListener(v -> onStarClick(value));
            mStars[i] = star;
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateStars();
    }

    public int getRating() {
        return mRating;
    }

    /**
     * Values outside 0..5 are clamped. The listener hears only changes made by the user.
     */
    public void setRating(int rating) {
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /**
     * The star views, left to right, for subclasses that animate them.
     */
    protected ImageView getStar(int index) {
        return mStars[index];
    }

    protected void onStarClick(int value) {
        setRating(value);
        if (mListener != null) {
            mListener.onRatingChange(this, mRating);
        }
    }

    private void updateStars() {
        for (int i = 0; i < NUM_STARS; i++) {
            mStars[i].setImageResource(i < mRating ? android.R.drawable.btn_star_big_on
                    : android.R.drawable.btn_star_big_off);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, int rating);
    }
}
