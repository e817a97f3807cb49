/*
 * Gates capture on runtime permissions. A true result means the caller may go ahead now; false
 * means a system prompt was raised, and the answer arrives later in the activity's permission
 * result callback.
 */
package com.velmezo.banana.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class jurisdictionUtil {
    /**
     * True when the camera and microphone are granted; otherwise asks for the missing ones and
     * returns false.
     */
    public static boolean getAll(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Request code 1 is the code that the activity's result callback will receive with the
        // answer.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return false;
    }
}
