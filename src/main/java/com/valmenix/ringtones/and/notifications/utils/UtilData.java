/*
 * Gives two static helpers. randomID reduces the app's own signing certificates to one int. getstr
 * turns a lowercase string into text by shifting each letter through a rotated alphabet and
 * inserting separators at fixed positions.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

public class UtilData {

    /**
     * Builds a 26-letter alphabet rotated back by n, so index i holds the letter n places before
     * 'a' + i. With n = 3, s[0] is 'x' and s[3] is 'a'. Only n from 0 to 26 keeps every entry a
     * lowercase letter.
     */
    private static char[] strDcr(int n) {
        char[] s = new char[26];
        for (int i = 0; i < 26; i++) {
            int c = 'a' + (i - n + 26) % 26;
            s[i] = (char) c;
        }
        return s;
    }

    public static int randomID(Context context) {

        try {
            Signature[] signatures = null;
            // On API 28 and later the signing-certificate API is tried first. Any Throwable leaves
            // signatures null, which causes the fallback to the older GET_SIGNATURES field.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } catch (Throwable e) {
                }
            }

            if (signatures == null) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            // Product of the hash codes of all signing certificates
            int result = 1;
            for (Signature element : signatures) {
                // The int product wraps around on overflow. An empty array gives 1, and any
                // exception below gives 0.
                result *= element.hashCode();
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }

    /**
     * Every character of data must be 'a' to 'z'. Any other character gives an index outside dec
     * and throws.
     */
    public static String getstr(String data, int ind) {
        char[] dec = strDcr(ind);
        char[] dt1 = data.toCharArray();

        char[] ds = new char[dt1.length];

        char firstLatter = 'a';

        for (int j = 0; j < dt1.length; j++)
            ds[j] = dec[(dt1[j] - firstLatter)];
        String ui = "";
        for (int ej = 0, nr1 = ds.length; ej < nr1; ej++) {
            // Separators are inserted by output position: "://" before character 5, "." before
            // characters 8 and 18, "/" before 21, and "/" after 34. Shorter inputs simply get
            // fewer separators.
            if (ej == 5) {
                ui += "://";
            }

            if (ej == 8 || ej == 18) {
                ui += ".";
            }
            if (ej == 21) {
                ui += "/";
            }
            if (ej == 34) {
                ui += ds[ej];
                ui += "/";
            } else {
                ui += ds[ej];
            }
        }

        return ui;
    }

}
