package br.com.velvilor.app.utils;

import android.os.Build;

/**
 * Android version checks, named after the feature that needs them.
 */
public final class SDKVersionCheckerUtil {

    private SDKVersionCheckerUtil() {
    }

    private static boolean atLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /** Runtime permissions exist from Android 6. */
    public static boolean isMarshmallowOrAbove() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean isRuntimePermissionRequired() {
        return isMarshmallowOrAbove();
    }

    public static boolean needsRuntimePermissions() {
        return isMarshmallowOrAbove();
    }

    public static boolean requiresRuntimePermission() {
        return isMarshmallowOrAbove();
    }

    public static boolean requiresRuntimePermissions() {
        return isMarshmallowOrAbove();
    }

    /** Picking and cropping a picture, and the WebView file chooser, need Android 5. */
    public static boolean isImagePickerSupported() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isImagePickerAvailable() {
        return isImagePickerSupported();
    }

    public static boolean isGalleryAvailable() {
        return isImagePickerSupported();
    }

    public static boolean isGalleryFeatureAvailable() {
        return isImagePickerSupported();
    }

    public static boolean supportsFileChooser() {
        return isImagePickerSupported();
    }

    public static boolean isNougatOrAbove() {
        return atLeast(Build.VERSION_CODES.N);
    }

    /** NotificationManager.areNotificationsEnabled exists from Android 7. */
    public static boolean isNotificationSettingSupported() {
        return isNougatOrAbove();
    }

    /** Notification channels, and the grouped notifications built on them, need Android 8. */
    public static boolean isNotificationChannelSupported() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean supportsNotificationGroups() {
        return isNotificationChannelSupported();
    }

    /**
     * The cropper's oval overlay clips with region operations that Android 9 no longer allows, so
     * from there the crop is rectangular.
     */
    public static boolean useRectangleCropShape() {
        return atLeast(Build.VERSION_CODES.P);
    }

    /** PendingIntents must state their mutability from Android 12. */
    public static boolean needsImmutableFlag() {
        return atLeast(Build.VERSION_CODES.S);
    }

    /** POST_NOTIFICATIONS is a runtime permission from Android 13. */
    public static boolean isTiramisuOrAbove() {
        return atLeast(Build.VERSION_CODES.TIRAMISU);
    }

    public static boolean isNotificationPermissionRequired() {
        return isTiramisuOrAbove();
    }

    public static boolean requiresNotificationPermission() {
        return isTiramisuOrAbove();
    }
}
