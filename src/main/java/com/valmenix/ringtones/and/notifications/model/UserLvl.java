/*
 * Request body of two strings, iap and sr, fixed once at construction.
 */
package com.valmenix.ringtones.and.notifications.model;

public class UserLvl {
    private String iap;
    private String sr;

    public UserLvl(String inAppPurchase, String sr) {
        this.iap = inAppPurchase;
        this.sr = sr;
    }

}
