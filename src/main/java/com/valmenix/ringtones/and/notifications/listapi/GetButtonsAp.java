/*
 * Retrofit service that POSTs search parameters to searchdata.php; the reply is a JSON array
 * decoded into a list of ResponseItems, one per sound entry.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.SearchDataModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetButtonsAp {
    @POST("searchdata.php")
    Call<List<ResponseItems>> getButtons(@Body SearchDataModel body);


}
