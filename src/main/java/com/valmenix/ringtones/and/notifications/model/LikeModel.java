/*
 * Request body shared by the like and devapps calls: an integer iap value plus the sound id.
 */
package com.valmenix.ringtones.and.notifications.model;

public class LikeModel {
    private int iap;
    private String id_sound;


    public LikeModel(int inAppPurchase, String id_sound) {
        this.iap = inAppPurchase;
        this.id_sound = id_sound;
    }
}
