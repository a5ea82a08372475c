package br.com.velvilor.app.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tablet detection for the timelines. When the answer changes between two checks (multi-window,
 * rotation of a foldable), the update flag is raised so the highlighted tab rebuilds its grid.
 */
public final class FileUtil {

    private static Boolean lastTablet;
    private static boolean updateTabletMode;

    private FileUtil() {
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (lastTablet != null && lastTablet != tablet) {
            updateTabletMode = true;
        }
        lastTablet = tablet;
        return tablet;
    }

    public static boolean isUpdateTabletMode() {
        return updateTabletMode;
    }

    public static void setUpdateTabletMode(boolean update) {
        updateTabletMode = update;
    }
}
