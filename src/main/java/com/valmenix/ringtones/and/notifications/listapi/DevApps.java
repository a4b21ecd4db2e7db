/*
 * Retrofit service that POSTs a LikeModel body to devapps.php and decodes the state/info reply
 * into a ResponseModel.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.LikeModel;
import com.valmenix.ringtones.and.notifications.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DevApps {
    @POST("devapps.php")
    Call<ResponseModel> devapp(@Body LikeModel body);
}
