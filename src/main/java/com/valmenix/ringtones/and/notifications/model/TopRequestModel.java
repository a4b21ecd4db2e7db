/*
 * Request body of two strings, iap and type, fixed once at construction.
 */
package com.valmenix.ringtones.and.notifications.model;

public class TopRequestModel {
    private String iap;
    private String type;

    public TopRequestModel(String inAppPurchase, String type) {
        this.iap = inAppPurchase;
        this.type = type;
    }

}
