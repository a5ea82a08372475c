/*
 * Builds Material snackbars on a given view in the app's style, where make sets the accent colour
 * on the action text and makeWithIcon starts from make and adds a tinted icon to the message.
 * Neither method shows the snackbar, so callers must call show() on the result, and can still set
 * an action before that.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.velvilor.app.R;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars in the app's style: the action text uses the accent colour.
 */
public final class SnackbarUtil {

    private SnackbarUtil() {
    }

    public static Snackbar make(Context context, View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(ContextUtil.getColor(context, R.color.colorAccent));
        return snackbar;
    }

    /**
     * Same snackbar with an icon, tinted with the given colour, before the message.
     */
    public static Snackbar makeWithIcon(Context context, View view, String message, int duration,
                                        int iconRes, int colorRes) {
        Snackbar snackbar = make(context, view, message, duration);
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable icon = DrawableCompat.wrap(ContextUtil.getDrawable(context, iconRes).mutate());
        DrawableCompat.setTint(icon, ContextUtil.getColor(context, colorRes));
        // The message TextView is looked up by Material's own id, since the icon goes on it as a
        // start compound drawable.
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // An 8 dp gap between icon and text, truncated to whole pixels: at density 2.75 that is 22
        // px.
        text.setCompoundDrawablePadding((int) DisplayDensityUtil.dpToPx(context, 8));
        // Keeps a multi-line message centred on the icon.
        text.setGravity(Gravity.CENTER_VERTICAL);
        return snackbar;
    }
}
