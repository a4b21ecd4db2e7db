package com.valmenix.ringtones.and.notifications.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services on one Retrofit. The server address comes from the system property
 * "ringtones.api"; replies are delivered on the main looper.
 */
public class ServiceGenerator {

    private static Retrofit retrofit;

    public static synchronized <S> S createService(Class<S> serviceClass) {
        String baseUrl = System.getProperty("ringtones.api", "http://localhost:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
