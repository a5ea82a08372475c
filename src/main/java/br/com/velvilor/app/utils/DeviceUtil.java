/*
 * Reports whether a package name is known to the package manager taken from the context at
 * construction.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {
    private final PackageManager packageManager;

    public DeviceUtil(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            this.packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
