/*
 * Request body for the download endpoint, carrying the iap string and the sound id.
 */
package com.valmenix.ringtones.and.notifications.model;

public class AudioItem {
    private String iap;
    private String id;

    public AudioItem(String inAppPurchase, String id) {
        this.iap = inAppPurchase;
        this.id = id;
    }


}
