/*
 * Holds one static helper that switches an activity's window to full screen by setting system UI
 * flags on its decor view.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.Activity;
import android.view.View;

public class ActivityUtils {

    /**
     * Sticky immersive full screen: the system bars stay hidden until swiped in.
     */
    public static void inmersive(Activity activity) {
        // The LAYOUT_ flags lay content out as if the bars were already hidden, so it does not
        // move when they slide in and out.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
