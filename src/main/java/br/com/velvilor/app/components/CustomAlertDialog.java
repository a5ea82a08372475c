package br.com.velvilor.app.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Modals built from a layout of the app (the layout draws its own card, so the window is
 * transparent), plus the builder of the app's plain alert dialogs.
 */
public final class CustomAlertDialog {

    private CustomAlertDialog() {
    }

    /**
     * Inflates the layout, lets the caller wire its views, and returns the dialog unshown.
     */
    public static Dialog create(Activity activity, int layoutRes, boolean cancelable, OnViewCreated onViewCreated) {
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onViewCreated.onViewCreated(view, dialog);
        return dialog;
    }

    public static Dialog createDialog(Activity activity, int layoutRes, boolean cancelable, OnViewCreated onViewCreated) {
        return create(activity, layoutRes, cancelable, onViewCreated);
    }

    public static Dialog createAlertDialog(Activity activity, int layoutRes, boolean cancelable, OnViewCreated onViewCreated) {
        return create(activity, layoutRes, cancelable, onViewCreated);
    }

    public static AlertDialog.Builder getBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    public interface OnViewCreated {
        void onViewCreated(View view, Dialog dialog);
    }
}
