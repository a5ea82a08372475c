/*
 * Shows toasts from a Context. Every method ends in one Toast.makeText(...).show() call. Each
 * message may be given as text or as a string resource id. The many names lead to two shared show
 * overloads with LENGTH_SHORT, and only showWarningMessage uses LENGTH_LONG.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Messages come as text or as a string resource; warnings stay longer on screen.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast resolves the resource id against the context's resources, so an unknown id throws
     * Resources.NotFoundException.
     */
    public static void show(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * From here the other names only call show with the same arguments.
     */
    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showMessageRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showResource(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showStringRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    /**
     * Errors get the same short toast as plain messages.
     */
    public static void showErrorMessage(Context context, String message) {
        show(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        show(context, message);
    }

    /**
     * Calls Toast directly rather than through show, because it needs the long duration.
     */
    public static void showWarningMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
