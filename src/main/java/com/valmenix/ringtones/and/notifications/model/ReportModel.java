/*
 * Request body for both report endpoints; all five values are private, have no setters, and are
 * fixed once by the constructor, so a changed report needs a new instance.
 */
package com.valmenix.ringtones.and.notifications.model;

public class ReportModel {
    private int iap;
    private String did;
    private String id_sound;
    private String soundname;
    private String textinfo;

    public ReportModel(int inAppPurchase, String deviceId, String id_sound, String soundname,String textinfo) {
        this.iap = inAppPurchase;
        this.did = deviceId;
        this.id_sound = id_sound;
        this.soundname = soundname;
        this.textinfo = textinfo;
    }
}
