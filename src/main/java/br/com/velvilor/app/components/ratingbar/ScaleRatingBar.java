/*
 * Applies the rating as the base bar does. It then scales the tapped star up to 1.3 over 100 ms
 * and back to 1 over another 100 ms.
 */
package br.com.velvilor.app.components.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Rating bar whose tapped star briefly grows, as feedback for the tap.
 */
public class ScaleRatingBar extends BaseRatingBar {

    private static final float TAP_SCALE = 1.3f;
    private static final long HALF_DURATION_MS = 100;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onStarClick(int value) {
        super.onStarClick(value);
        // Star values run 1 to 5, and star indices 0 to 4.
        ImageView star = getStar(value - 1);
        star.animate().scaleX(TAP_SCALE).scaleY(TAP_SCALE).setDuration(HALF_DURATION_MS)
                .withEndAction(() -> star.animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION_MS))
                .start();
    }
}
