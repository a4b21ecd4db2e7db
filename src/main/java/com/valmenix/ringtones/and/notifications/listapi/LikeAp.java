/*
 * Retrofit service that POSTs a sound id with the integer iap value to likesound.php and gets a
 * state/info reply back.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.LikeModel;
import com.valmenix.ringtones.and.notifications.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LikeAp {
    @POST("likesound.php")
    Call<ResponseModel> likesound(@Body LikeModel body);
}
