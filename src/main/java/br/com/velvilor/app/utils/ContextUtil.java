/*
 * Fetches colors and drawables by resource id through ResourcesCompat with no theme, so theme
 * attributes inside the resource are not resolved.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

public class ContextUtil {
    public static int getColor(@NonNull Context context, int id) {
        final Resources resources = context.getResources();

        return ResourcesCompat.getColor(resources, id, null);
    }

    public static Drawable getDrawable(@NonNull Context context, int id) {
        final Resources resources = context.getResources();

        return ResourcesCompat.getDrawable(resources, id, null);
    }
}
