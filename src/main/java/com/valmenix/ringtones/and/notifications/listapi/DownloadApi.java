/*
 * Retrofit service that POSTs an AudioItem to downloadaudio.php and hands back the raw response
 * body, not a decoded model.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.AudioItem;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface DownloadApi {
    @Streaming
    @POST("downloadaudio.php")
    Call<ResponseBody> downloadAudio(@Body AudioItem audioItem);
}
