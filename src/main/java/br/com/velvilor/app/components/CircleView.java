/*
 * Draws one filled, anti-aliased circle centred in the view, its diameter the shorter of width and
 * height. The colour comes from a colour resource resolved through ContextUtil.
 */
package br.com.velvilor.app.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import br.com.velvilor.app.utils.ContextUtil;

/**
 * A filled dot, used as a page indicator under carousels.
 */
public class CircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, int colorRes) {
        super(context);
        setColor(colorRes);
    }

    /**
     * Scales dp by the display density: 8 dp at density 2.0 gives 16 px.
     */
    public static float convertDpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public void setColor(int colorRes) {
        mPaint.setColor(ContextUtil.getColor(getContext(), colorRes));
        // Forces a redraw so a colour change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
