/*
 * Draws the stock drawer arrow first, then overlays the badge. The badge is sized from the
 * drawable's current bounds on each draw, so it scales with the icon. setBadge swaps the text and
 * colour and invalidates, so the next draw shows them.
 */
package br.com.velvilor.app.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import br.com.velvilor.app.utils.ContextUtil;

/**
 * The drawer "hamburger" with a round badge at its top right corner showing a short count
 * (the unread notifications). An empty text hides the badge.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    private static final float BADGE_SIZE_FRACTION = 0.5f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public BadgeDrawerArrowDrawable(Context context, int badgeColorRes) {
        super(context);
        mBackgroundPaint.setColor(ContextUtil.getColor(context, badgeColorRes));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Unlike the constructor's resource id, badgeColor here is a colour value. A null text is
     * stored as "" and hides the badge.
     */
    public void setBadge(String text, int badgeColor) {
        mText = text == null ? "" : text;
        mBackgroundPaint.setColor(badgeColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mText.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        // With bounds 48 px wide, size is 24 and radius 12. The centre sits at (right − 12, top +
        // 12), so the circle touches the top and right edges.
        float size = bounds.width() * BADGE_SIZE_FRACTION;
        float radius = size / 2f;
        float cx = bounds.right - radius;
        float cy = bounds.top + radius;
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);

        // Texts of three or more characters get the smaller font. With size 24, that is 12 px
        // instead of 16.8 px, so the text fits the circle.
        mTextPaint.setTextSize(size * (mText.length() > 2 ? 0.5f : 0.7f));
        // Centres the text's box vertically on the circle.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, cx, baseline, mTextPaint);
    }
}
