/*
 * Generic server reply with a state string and an info message, returned by the like, devapps and
 * both report calls.
 */
package com.valmenix.ringtones.and.notifications.model;

public class ResponseModel {
    public String state;
    public String info;

    public ResponseModel(String state, String info) {
        this.state = state;
        this.info = info;
    }

}
