/*
 * Retrofit service that sends the same ReportModel shape to reporttranslate.php instead, also
 * receiving a state/info reply.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.ReportModel;
import com.valmenix.ringtones.and.notifications.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RequestSound {
    @POST("reporttranslate.php")
    Call<ResponseModel> reportTranslate(@Body ReportModel body);
}
