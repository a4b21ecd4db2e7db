/*
 * Builds a fresh dialog with no title bar for each call, colours its root view by a one-letter
 * type, puts the message in its text view and shows it, all inside a Runnable posted to the given
 * activity. The dialog closes when the user touches outside it.
 */
package com.valmenix.ringtones.and.notifications.model;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.valmenix.ringtones.and.notifications.R;

/**
 * A small message dialog: "i" info, "w" warning, "s" success, each in its own colour. Callers may
 * be off the UI thread.
 */
public class CustomInfoDialog {

    public static void showconnectfydialog(final Activity activity, final String type, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity);
                // Must come before setContentView, because Android throws if a window feature is
                // requested after content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_custom_info);
                // Any type other than "w" or "s", null included, keeps the info colour; equals is
                // called on the literal, so a null type does not throw.
                int color = R.color.info_info;
                if ("w".equals(type)) {
                    color = R.color.info_warning;
                } else if ("s".equals(type)) {
                    color = R.color.info_success;
                }
                dialog.findViewById(R.id.custom_info_root).setBackgroundColor(activity.getResources().getColor(color));
                ((TextView) dialog.findViewById(R.id.tvinfo)).setText(message);
                dialog.show();
            }
        });
    }
}
