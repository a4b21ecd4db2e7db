/*
 * Sends like and report requests through Retrofit services from ServiceGenerator and turns the
 * outcome into CustomInfoDialog messages. Both calls are queued with enqueue, so each method
 * returns at once and its callback runs later. Each request carries UtilData.randomID of the
 * context. Only a successful report reply closes the dialog passed to reportsound.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.listapi.LikeAp;
import com.valmenix.ringtones.and.notifications.listapi.ReportAp;
import com.valmenix.ringtones.and.notifications.model.CustomInfoDialog;
import com.valmenix.ringtones.and.notifications.model.LikeModel;
import com.valmenix.ringtones.and.notifications.model.ReportModel;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends likes and reports to the server. The context must be an Activity for the dialogs.
 */
public class OnlineUtils {

    public static void likesound(Context context, String id_sound) {
        LikeAp api = ServiceGenerator.createService(LikeAp.class);
        // Only a transport or conversion failure is shown to the user; any HTTP reply, error codes
        // included, reaches the empty onResponse and shows nothing.
        api.likesound(new LikeModel(UtilData.randomID(context), id_sound)).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel> call, @NonNull Response<ResponseModel> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel> call, @NonNull Throwable t) {
                CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.failedconnection));
            }
        });
    }

    /**
     * State "ok" closes the report dialog and shows the reply's info; another state only shows it
     * as a warning.
     */
    public static void reportsound(Context context, Dialog dialog, ResponseItems item, String text) {
        // The device id comes from the stored user model, so a user must already be saved under
        // "myuserdata" before a report is sent.
        String did = Preferences.getInstance(context, "meme_ringtones_prefs").getUserModelData("myuserdata").getDid();
        ReportAp api = ServiceGenerator.createService(ReportAp.class);
        api.reportsound(new ReportModel(UtilData.randomID(context), did, item.id_sound, item.soundname, text)).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel> call, @NonNull Response<ResponseModel> response) {
                // body() is null for a non-2xx reply or an empty body, and that case takes the
                // warning branch with the generic failed-connection text.
                ResponseModel reply = response.body();
                if (reply != null && "ok".equals(reply.state)) {
                    dialog.dismiss();
                    CustomInfoDialog.showconnectfydialog((Activity) context, "s", reply.info);
                } else {
                    // For example, a 500 reply gives the failed-connection text, while a parsed
                    // reply whose state is "error" shows its own info as a warning and leaves the
                    // report dialog open.
                    CustomInfoDialog.showconnectfydialog((Activity) context, "w", reply != null ? reply.info : context.getResources().getString(R.string.failedconnection));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel> call, @NonNull Throwable t) {
                CustomInfoDialog.showconnectfydialog((Activity) context, "w", context.getResources().getString(R.string.failedconnection));
            }
        });
    }
}
