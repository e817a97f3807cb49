package com.velmezo.banana.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class WindowPermissionCheck {
    /**
     * True when the app may draw over other apps; otherwise opens the system screen that grants
     * it and returns false.
     */
    public static boolean checkPermission(Activity activity) {
        // Settings.canDrawOverlays needs API 23 or later.
        if (Settings.canDrawOverlays(activity)) {
            return true;
        }
        // Returns false right after opening settings; the caller must check again when the user
        // comes back.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        return false;
    }
}
