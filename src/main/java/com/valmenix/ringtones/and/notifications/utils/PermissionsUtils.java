/*
 * Checks and requests the runtime permission to write to external storage, and checks the special
 * permission to change system settings. When that permission is missing, the user is sent to this
 * package's system settings screen to grant it.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionsUtils {

    /**
     * Request code passed to requestPermissions; the answer arrives in the calling activity's
     * onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_STORAGE = 1;

    public boolean checkStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity to show the system prompt, and the user's answer comes back
     * later, not from this call.
     */
    public void requestStoragePermission(Context context) {
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /**
     * When the app may not change system settings, opens the screen where the user allows it and
     * returns false.
     */
    public static boolean checkSystemWritePermission(Context context) {
        if (Settings.System.canWrite(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens the settings screen of this app rather than the list of all apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
        return false;
    }
}
