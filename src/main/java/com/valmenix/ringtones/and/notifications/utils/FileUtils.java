/*
 * Deletes the file at a Uri's path and returns whether File.delete succeeded.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    public boolean deleteFile(Uri uri) {
        return new File(uri.getPath()).delete();
    }
}
