/*
 * Lets the user save a recorded sound as a named favorite and holds a few small helpers for the
 * clipboard, vibration, file copying and a rate-dialog counter. showSaveFavoriteDialog builds the
 * dialog and must run first, because it sets the preferences field that savingFavorit reads. The
 * save button leads to savingFavorit, which checks the name, copies the source file into a folder
 * under the public Downloads directory, appends a ResponseItems entry to the "favorit" list in
 * preferences and then deletes the source. The cancel button deletes the source without saving it.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.model.CustomInfoDialog;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UserUtils {

    private Dialog dialog;
    private Preferences preferences;

    private int intbase = 0, intbtn = 0;

    public void showSaveFavoriteDialog(final Activity context, final File file, String length, final boolean add, String list) {

        // Both style indexes are reset to 0 here and are not changed anywhere else in this class,
        // so every saved favorite stores "0,0" as its style.
        intbtn = 0;
        intbase = 0;

        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_settings_upload_buttons);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        CardView cardview_bg_dialog_favorit = dialog.findViewById(R.id.cardview_bg_dialog_favorit);
        // The card gets a vertical two-colour gradient with square corners in place of its layout
        // background.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF555BE5, 0xFFD9598A});
        gd.setCornerRadius(0f);
        cardview_bg_dialog_favorit.setBackground(gd);

        final ProgressBar progressbar_upload = dialog.findViewById(R.id.progressbar_upload);

        // The filter drops a typed chunk when the whole chunk appears inside the fixed character
        // string. Typing "&" or "<" on its own is dropped, while a pasted "a&b" is kept because
        // that sequence does not appear in the string.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && ".*[%<>&;'\\0-]\"".contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };

        final TextInputEditText etname = dialog.findViewById(R.id.etname_edittext);
        etname.setFilters(new InputFilter[]{filter});
        etname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus only shows the length hint. The real 4 to 46 character check
                    // is made in savingFavorit.
                    if (etname.getText().length() < 4 || etname.getText().length() > 46) {
                        etname.setError("Min 4 characters - Max 46 characters");
                    }
                }
            }
        });
        etname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button btncancel = dialog.findViewById(R.id.btncanceluploadsounddialog);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling deletes the source file, so the recording is lost unless it was saved
                // first.
                new FileUtils().deleteFile(Uri.parse(file.getPath()));
                dialog.dismiss();
                ActivityUtils.inmersive(context);
            }
        });

        final Button btnuploadsounddialog = dialog.findViewById(R.id.btnuploadsounddialog);
        btnuploadsounddialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled for 1000 ms to absorb repeated taps. savingFavorit still
                // runs at once on this tap.
                btnuploadsounddialog.setEnabled(false);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnuploadsounddialog.setEnabled(true);
                    }
                }, 1000);
                savingFavorit(progressbar_upload, etname, add, context, dialog, file, length);

            }
        });

        dialog.show();
        ActivityUtils.inmersive(context);
    }

    private void savingFavorit(ProgressBar progressbar_upload, TextInputEditText etname, boolean add, Context context, Dialog dialog, File file, String length) {
        progressbar_upload.setVisibility(View.VISIBLE);
        // Runs of two or more whitespace characters are collapsed to one space and the name is
        // trimmed. For example, "  My   tone " becomes "My tone", which is 7 characters and passes
        // the 4 to 46 check.
        etname.setText(etname.getText().toString().replaceAll("\\s{2,}", " ").trim());
        if (etname.getText().toString().length() > 3 && etname.getText().toString().length() < 47 && etname.getText().toString().replaceAll("\\s{2,}", " ").trim().length() > 3) {
            etname.setText(etname.getText().toString().replaceAll("\\s{2,}", " ").trim());
            String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
                    toString() + File.separator + "MemeRingtones";
            File pathfav = new File(storageDir);
            // The result of mkdirs is ignored. If the folder cannot be made, the copy below fails
            // and the failure is reported by the catch block.
            pathfav.mkdirs();
            // The typed name becomes the file name with the ".wav" extension. An existing file
            // with the same name is overwritten.
            File targetLocation = new File(pathfav.getPath() + File.separator + etname.getText().toString() + Utility.AUDIO_FORMAT);
            Uri targetUri = Uri.parse(targetLocation.getPath());
            try {
                // On an IOException nothing is stored and the source is kept, so the dialog can
                // save it under another name.
                UserUtils.copy(file, targetLocation);
            } catch (IOException e) {
                e.printStackTrace();
                CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.failcreatefolder));
                progressbar_upload.setVisibility(View.GONE);
                return;
            }

            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            List<ResponseItems> favoritList = null;
            UserModel userModel = preferences.getUserModelData("myuserdata");
            ResponseItems favoritItem = null;
            // When a list already exists, the entry id is the first 8 characters of a random UUID.
            // For the first entry, the full UUID is used.
            if (preferences.getFavoriteListModelData("favorit") != null) {
                favoritList = preferences.getFavoriteListModelData("favorit");
                if (userModel != null) {
                    // Dots in length become colons, e.g. "1.25" becomes "1:25". The last field
                    // is "intbase,intbtn".
                    favoritItem = new ResponseItems(UUID.randomUUID().toString().substring(0, 8),
                            userModel.getSr(), etname.getText().toString(), length.replace(".", ":"),
                            targetUri.getPath(), "0", "0", (intbase + "," + intbtn), dateStr);
                } else {
                    favoritItem = new ResponseItems(UUID.randomUUID().toString().substring(0, 8),
                            null, etname.getText().toString(), length.replace(".", ":"),
                            targetUri.getPath(), "0", "0", (intbase + "," + intbtn), dateStr);
                }
            } else {
                if (userModel != null) {
                    favoritItem = new ResponseItems(UUID.randomUUID().toString(),
                            userModel.getSr(), etname.getText().toString(), length.replace(".", ":"),
                            targetUri.getPath(), "0", "0", (intbase + "," + intbtn), dateStr);
                } else {
                    favoritItem = new ResponseItems(UUID.randomUUID().toString(),
                            null, etname.getText().toString(), length.replace(".", ":"),
                            targetUri.getPath(), "0", "0", (intbase + "," + intbtn), dateStr);
                }
            }
            // When no list is stored yet, favoritList is null here.
            preferences.addToFavoriteListModelData("favorit", favoritList, favoritItem);
            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.newfavoritebutton));
            // The source is deleted only after the copy and the preferences update have both
            // finished.
            new FileUtils().deleteFile(Uri.parse(file.getPath()));
            dialog.dismiss();

        } else {

            // A name that fails the length check leaves the dialog open so the user can fix it.
            CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.soundnamecheck));
            progressbar_upload.setVisibility(View.GONE);

        }
    }

    /**
     * Copies msg as plain text and confirms it with an info dialog. Context must be an Activity
     * because of the cast below.
     */
    public void copyclipboard(Context context, String msg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, msg);

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);

            CustomInfoDialog.showconnectfydialog((Activity) context, "s", msg + " "
                    + context.getResources().getString(R.string.copyclipboard));
        }
    }

    public void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Gives a 40 ms pulse, and only on devices that report a vibrator.
        if (v.hasVibrator()) {
            v.vibrate(40);
        }
    }

    /**
     * Streams src into dst through a 1 KB buffer until read returns -1 at end of file. The nested
     * finally blocks close both streams even when a read or write throws. FileOutputStream
     * truncates an existing dst before writing.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Counts calls in preferences and returns true on every fifth one, then resets the counter.
     * Starting from a stored 0, calls one to four save 1 to 4 and return false, and the fifth call
     * reaches 5, saves 0 and returns true. A stored 6 or 9 stops counting and always returns
     * false.
     */
    public boolean checkRateDialog(Context context) {
        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        int count = preferences.getIntData("countshowratedialog");
        if (count != 6 && count != 9) {
            count++;
            if (count == 5) {
                preferences.saveIntData("countshowratedialog", 0);
                return true;
            } else {
                preferences.saveIntData("countshowratedialog", count);
            }
        }
        return false;
    }

}
