/*
 * Reads facts about this app's own build from the package manager: a channel value from the
 * manifest meta-data, and the version name.
 */
package com.velmezo.banana.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velmezo.banana.base.BaseApplication;

public class APKVersionCodeUtils {
    /**
     * The channel code, the manifest's CHANNEL setting.
     */
    public static String getFlavor() {
        // Uses the application context, so it needs no context from the caller, but
        // BaseApplication.onCreate must already have run.
        Context context = BaseApplication.Companion.getMContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, an empty string is returned in place of a value.
            return "";
        }
    }

    /**
     * The manifest's versionName.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
