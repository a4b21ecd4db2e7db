/*
 * Callback contract with two outcomes: a Retrofit response holding user-level data on success, or
 * a bare failure signal.
 */
package com.valmenix.ringtones.and.notifications.listapi;

import com.valmenix.ringtones.and.notifications.model.ResponseUserLvls;

import retrofit2.Response;

public interface CustomCallback {
    void onSucess(Response<ResponseUserLvls> response);
    void onFailure();
}
