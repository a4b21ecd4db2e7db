/*
 * Mutable user record holding the device id, iap, sr, ps, email and two integer levels. The device
 * id, iap and ps are set only by the constructor. Email, sr, rewardlvl and lvl also have setters,
 * so those four can change after creation.
 */
package com.valmenix.ringtones.and.notifications.model;

public class UserModel {
    private String did;
    private String ps;
    private String sr;
    private  String em;
    private String iap;
    private int rewardlvl;
    private int lvl;

    /**
     * The parameter order differs from the field order: iap comes second, sr third, ps fourth and
     * email fifth. Swapping adjacent String arguments still compiles, so the values would silently
     * land in the wrong fields.
     */
    public UserModel(String deviceId, String inAppPurchase, String sr, String ps,String email,int rewardlvl, int lvl) {
        this.did = deviceId;
        this.iap = inAppPurchase;
        this.sr = sr;
        this.ps = ps;
        this.em=email;
        this.rewardlvl=rewardlvl;
        this.lvl=lvl;
    }

    public String getIap(){return  this.iap;}
    public String getSr(){return  this.sr;}
    public String getPs(){return  this.ps;}
    public String getEm(){return  this.em;}
    public void setEm(String em){
        this.em = em;
    }
    public String getDid(){return  this.did;}
    public void setRewardlvl(int rewardlvl){
        this.rewardlvl = rewardlvl;
    }
    public int getRewardlvl(){return  this.rewardlvl;}
    public void setSr(String sr) {
        this.sr = sr;
    }
    public int getLvl() {
        return  lvl;
    }
    public void setLvl(int lvl) {
        this.lvl = lvl;
    }



}
