/*
 * Converts between density-independent pixels and pixels, and works out orientation from the
 * display's real size.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayDensityUtil {
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Divides densityDpi by the 160 dpi baseline. At 480 dpi the factor is 3, so 16 dp becomes
        // 48 px; pxToDp reverses this.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return px / (metrics.densityDpi / 160f);
    }

    public static int getScreenOrientation(Context context) {
        int orientation;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();

        // Uses Context.getDisplay from API 30 and the window manager's default display before
        // that.
        Display display = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ?
                context.getDisplay() : wm.getDefaultDisplay();

        display.getRealSize(size);

        // Only a screen taller than it is wide counts as portrait; a square one is reported as
        // landscape.
        if (size.y > size.x) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        return orientation;
    }
}
