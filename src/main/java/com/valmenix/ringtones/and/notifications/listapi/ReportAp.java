/*
 * Retrofit service that POSTs a ReportModel (device id, sound id, sound name and free text) to
 * reportsound.php and receives a state/info reply.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.ReportModel;
import com.valmenix.ringtones.and.notifications.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportAp {
    @POST("reportsound.php")
    Call<ResponseModel> reportsound(@Body ReportModel body);
}
