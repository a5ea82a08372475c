package br.com.velvilor.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that spreads its tabs over the whole width when they fit, and scrolls them when they
 * do not (small screens, large fonts).
 */
public class ScalableTabLayout extends TabLayout {

    public ScalableTabLayout(Context context) {
        super(context);
    }

    public ScalableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && getChildCount() > 0) {
            // The tabs' natural widths decide the mode; super then measures them for real.
            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            int tabsWidth = 0;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tab = tabStrip.getChildAt(i);
                tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                tabsWidth += tab.getMeasuredWidth();
            }
            int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int mode = tabsWidth <= available ? MODE_FIXED : MODE_SCROLLABLE;
            if (getTabMode() != mode) {
                setTabMode(mode);
                if (mode == MODE_FIXED) {
                    setTabGravity(GRAVITY_FILL);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
