/*
 * Server reply for user-level requests, delivered through CustomCallback on success; rewardlvl and
 * lvl arrive as Strings, not ints.
 */
package com.valmenix.ringtones.and.notifications.model;

public class ResponseUserLvls {
    public String state;
    public String info;
    public String rewardlvl;
    public String lvl;
    public String m;



    /**
     * The message parameter is stored in the field m.
     */
    public ResponseUserLvls(String state, String info, String rewardlvl, String lvl, String message) {
        this.state = state;
        this.info = info;
        this.rewardlvl = rewardlvl;
        this.lvl = lvl;
        this.m = message;
    }

}
