package br.com.velvilor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the app asks for, per feature and Android version, and helpers to read the
 * answer. Callers check the first permission of a set and request the whole set.
 */
public class PermissionHelperUtil {

    private static PermissionHelperUtil instance;

    private PermissionHelperUtil() {
    }

    public static PermissionHelperUtil getInstance() {
        if (instance == null) {
            instance = new PermissionHelperUtil();
        }
        return instance;
    }

    /**
     * Indexes of the results that were not granted; empty when everything was granted.
     */
    public static List<Integer> getDeniedResults(int[] grantResults) {
        List<Integer> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(i);
            }
        }
        return denied;
    }

    public static List<Integer> getDeniedPermissions(int[] grantResults) {
        return getDeniedResults(grantResults);
    }

    public static List<Integer> getRejectedPermissions(int[] grantResults) {
        return getDeniedResults(grantResults);
    }

    public String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Reading the user's pictures: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before.
     */
    public String[] getGalleryPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public String[] getStoragePermissions() {
        return getGalleryPermissions();
    }

    public String[] getRequiredPermissions() {
        return getGalleryPermissions();
    }

    public String[] getNotificationPermissions() {
        return new String[]{Manifest.permission.POST_NOTIFICATIONS};
    }

    public String[] getPermissions() {
        return getNotificationPermissions();
    }

    /**
     * Before Android 13 posting notifications needs no permission.
     */
    public boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowNotificationRationale(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
    }
}
