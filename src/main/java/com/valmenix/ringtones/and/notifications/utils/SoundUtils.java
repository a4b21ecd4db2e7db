/*
 * Fetches a sound by id through a Retrofit download call. On success, an AsyncTask streams the
 * body into a MemeRingtones folder under the public Downloads directory and drives progress bars
 * tagged with the sound name. The pos code picks both the file name and the follow-up: plain save,
 * ringtone, notification or alarm copy, adding to the favorite list, sharing, or storing a widget
 * path. Once the file is written, saveringtoneas runs on the UI thread to play it or register it
 * in MediaStore as the default sound for its type. downloadSound must run before
 * writeResponseBodyToDisk, because it fills the preferences field and the progress-bar list that
 * the writer reads.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.listapi.DownloadApi;
import com.valmenix.ringtones.and.notifications.model.AudioItem;
import com.valmenix.ringtones.and.notifications.model.CustomInfoDialog;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.UserModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundUtils {

    /**
     * Set on each downloadSound call and read later by writeResponseBodyToDisk for the favorite
     * list and widget entry, so it reflects the context of the latest download.
     */
    private Preferences preferences;

    /**
     * Latest bar passed in; here it is only used to tint the indeterminate drawable.
     */
    ProgressBar progressBar;

    /**
     * Every bar handed to downloadSound, matched later by tag; synchronized because the background
     * writer reads it while the UI thread may add more.
     */
    List<ProgressBar> lstProgressBars = Collections.synchronizedList(new ArrayList<>());


    /**
     * Starts the download and returns immediately; the written file only surfaces through
     * saveringtoneas. pos is passed through: 0 plain, 1 ringtone, 2 notification, 3 alarm, 4
     * favorite, 5 share, 6 widget. A null progressBar skips all progress display.
     */
    public File downloadSound(Context context, ResponseItems item, int pos, ProgressBar progressBar) {
        if (progressBar != null) {
            // The tag is the key the writer uses to find this sound's bars, so two downloads with
            // the same soundname drive the same bars.
            progressBar.setTag(item.soundname);
            lstProgressBars.add(progressBar);
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
            // Each call gets a random fully opaque colour, multiplied into the spinner so bars
            // started by separate calls are tinted differently.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            this.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        DownloadApi downloadApi = ServiceGenerator.createService(DownloadApi.class);
        // The stored user model supplies the IAP value sent alongside the sound id in the request
        // body.
        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        UserModel userModel = preferences.getUserModelData("myuserdata");
        Call<ResponseBody> call = downloadApi.downloadAudio(new AudioItem(userModel.getIap(), item.id_sound));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // A non-success response produces no file; its bar is hidden and a warning shown.
                if (response.isSuccessful()) {

                    // The disk write runs off the main thread; no onPostExecute is defined, so the
                    // returned File is dropped and later UI work is posted from inside the writer.
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids) {
                            return SoundUtils.this.writeResponseBodyToDisk(context, response.body(), item, pos);
                        }
                    }.execute();
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.problemrequestdata));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout end here, with a
                // connection warning instead of the request-problem one.
                CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.failedconnection));
            }
        });

        // Always null at this point, since the response arrives later through the callback.
        return null;
    }

    /**
     * Returns the written file, or null when the path check fails or an IOException occurs. It
     * runs on the AsyncTask thread, and the UI steps after the copy are posted with runOnUiThread.
     */
    private File writeResponseBodyToDisk(final Context context, final ResponseBody body, final ResponseItems item, final int pos) {
        try {
            // A mkdirs failure only shows a warning and the method carries on; opening the
            // FileOutputStream in a missing folder then throws, and the result is null.
            File ringtonepath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MemeRingtones");
            if (!ringtonepath.exists()) {
                if (!ringtonepath.mkdirs()) {
                    CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.failcreatefolder));
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Canonical paths resolve "..", so a soundname such as "../x" that lands outside
            // MemeRingtones returns null before anything is written; the suffixed names for pos
            // 1-3 share this directory part.
            if (!isInsideFolder(ringtonepath, new File(ringtonepath.getPath() + File.separator + item.soundname + ".wav"))) {
                return null;
            }
            File ringfile = null;
            // Codes 0, 4, 5 and 6 all write the plain name and so overwrite one another's file;
            // 1-3 add a suffix that keeps each role's copy apart.
            if (pos == 0) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
            }
            if (pos == 1) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + "_ring.wav");
            }
            if (pos == 2) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + "_notification.wav");
            }

            if (pos == 3) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + "_alarm.wav");
            }

            // The item records its plain .wav path before being appended to the "favorit" list,
            // and the success dialog appears before the bytes are written.
            if (pos == 4) {
                item.setPath(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
                List<ResponseItems> lstitems = preferences.getFavoriteListModelData("favorit");
                preferences.addToFavoriteListModelData("favorit", lstitems, item);
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
                CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.botonsavedtofavorit));
            }

            // The share chooser opens before the download is copied, with a URI parsed from the
            // file path.
            if (pos == 5) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.parse(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("audio/wav");
                context.startActivity(Intent.createChooser(shareIntent, "Share audio"));
            }

            // Stores the file path, as a URI string, under "widgeturi" in preferences.
            if (pos == 6) {
                ringfile = new File(ringtonepath.getPath() + File.separator + item.soundname + ".wav");
                Uri uri = Uri.parse(ringfile.getPath());
                preferences.saveStringData("widgeturi", uri.toString());
                CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.soundwidgetsaved));
            }

            // Effectively final copy so the runnable posted after the copy can capture it.
            final File soundfile = ringfile;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // The server's declared size; the percentage below divides by it.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(ringfile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                    // Integer percent of bytes so far; e.g. 4096 read of 10000 gives 409600 /
                    // 10000 = 40, and the last chunk gives exactly 100.
                    long currentprogress = (fileSizeDownloaded * 100) / fileSize;

                    // Scans every registered bar, not only this download's, and updates those
                    // whose tag matches; setProgress is called here on the worker thread.
                    for (int i = 0; i < lstProgressBars.size(); i++) {
                        if (lstProgressBars.get(i).getTag().equals(item.soundname)) {
                            if (lstProgressBars.get(i) != null) {
                                lstProgressBars.get(i).setProgress((int) currentprogress);
                                // Hiding is posted to the UI thread, where view visibility changes
                                // belong; finalI copies i so the runnable can capture it.
                                if (currentprogress == 100) {
                                    int finalI = i;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            lstProgressBars.get(finalI).setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                // Flushing before posting lets saveringtoneas, which reads the file on the UI
                // thread, find the bytes on disk.
                outputStream.flush();
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        saveringtoneas(context, soundfile, item.soundname, pos);
                    }
                });
                // Returns before saveringtoneas runs; finally closes both streams on every path,
                // and a close failure reaches the outer catch, giving null.
                return soundfile;
            } catch (IOException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Appending the separator keeps a sibling such as "MemeRingtonesX" from passing as inside
     * "MemeRingtones".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


    /**
     * ringtype follows the pos codes: 0 hands the path to the app's createMplayer, 1-3 register
     * the file as ringtone, notification or alarm, and 4-6 do nothing here.
     */
    public void saveringtoneas(Context context, File ringfile, String name, int ringtype) {
        ContentValues values = new ContentValues();
        if (ringtype == 0) {
            ((GlobalApp) context.getApplicationContext()).createMplayer(ringfile.getPath());
        }
        // Title and MIME type are fixed strings, taken neither from the file name nor from its
        // .wav content.
        if (ringtype == 1) {
            values.put(MediaStore.MediaColumns.TITLE, "meme_ringtone.mp3");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // From Android 10 the bytes are copied into a new MediaStore entry and its URI is set
            // as default. Older versions register the file in MediaStore by its DATA path
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later a new row is inserted on every call, and the file bytes are then
                // copied into it through the content resolver.
                Uri ringtoneuri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(ringtoneuri)) {
                    // The buffer is sized to the whole file, with the long length cast to int.
                    byte[] bytes = new byte[(int) ringfile.length()];
                    try {
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ringfile));
                        bis.read(bytes, 0, bytes.length);
                        bis.close();
                        outputStream.write(bytes);
                        outputStream.close();
                        outputStream.flush();
                    } catch (IOException ignored) {
                    }
                } catch (Exception ignored) {
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneuri);
            } else {
                // Before Q, rows are keyed by the absolute path in DATA, which the delete below
                // matches on.
                values.put(MediaStore.MediaColumns.DATA, ringfile.getAbsolutePath());
                Uri mUri = MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath());
                // Remove all existing ringtones from the given path first
                context.getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringfile.getAbsolutePath()});

                // Now insert the new file and set it as the ringtone
                Uri ringtoneUri = context.getContentResolver().insert(mUri, values);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

                // Also insert it into the audio database
                context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath()), values);
            }

            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.saveringtone));
        }
        // Unlike the ringtone and alarm branches, this one also sets DISPLAY_NAME and uses the
        // file name as TITLE.
        if (ringtype == 2) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "meme_notification.mp3");
            values.put(MediaStore.MediaColumns.TITLE, ringfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

            // Same Q / pre-Q split as the ringtone branch, with TYPE_NOTIFICATION as the default
            // slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri ringtoneuri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(ringtoneuri)) {
                    byte[] bytes = new byte[(int) ringfile.length()];
                    try {
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ringfile));
                        bis.read(bytes, 0, bytes.length);
                        bis.close();
                        outputStream.write(bytes);
                        outputStream.close();
                        outputStream.flush();
                    } catch (IOException ignored) {
                    }
                } catch (Exception ignored) {
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneuri);
            } else {
                values.put(MediaStore.MediaColumns.DATA, ringfile.getAbsolutePath());
                Uri mUri = MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath());
                // Remove all existing entries for the given path first
                context.getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringfile.getAbsolutePath()});

                // Now insert the new file and set it as the notification sound
                Uri ringtoneUri = context.getContentResolver().insert(mUri, values);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);

                // Also insert it into the audio database
                context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath()), values);
            }
            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.savenotification));
        }

        // Follows the ringtone branch step for step, flagging IS_ALARM and filling the TYPE_ALARM
        // default.
        if (ringtype == 3) {
            values.put(MediaStore.MediaColumns.TITLE, "meme_alarm.mp3");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri ringtoneuri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(ringtoneuri)) {
                    byte[] bytes = new byte[(int) ringfile.length()];
                    try {
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ringfile));
                        bis.read(bytes, 0, bytes.length);
                        bis.close();
                        outputStream.write(bytes);
                        outputStream.close();
                        outputStream.flush();
                    } catch (IOException ignored) {
                    }
                } catch (Exception ignored) {
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneuri);
            } else {
                values.put(MediaStore.MediaColumns.DATA, ringfile.getAbsolutePath());
                Uri mUri = MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath());
                // Remove all existing entries for the given path first
                context.getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringfile.getAbsolutePath()});
                // Now insert the new file and set it as the alarm sound
                Uri ringtoneUri = context.getContentResolver().insert(mUri, values);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneUri);

                // Also insert it into the audio database
                context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringfile.getAbsolutePath()), values);
            }
            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.savealarm));
        }
    }

}
