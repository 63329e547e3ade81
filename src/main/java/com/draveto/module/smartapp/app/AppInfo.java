/*
 * Static lookups against the package manager for the calling context's own package; none caches
 * its result.
 */
package com.draveto.module.smartapp.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * This app's own version, name and icon, as the package manager reports them.
 */
public class AppInfo {

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode joins versionCode with versionCodeMajor on API 28 and later; if
            // the package is not found, 0 is returned.
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static CharSequence getName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public static Drawable getIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
