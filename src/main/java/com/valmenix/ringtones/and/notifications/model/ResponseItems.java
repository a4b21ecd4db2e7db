/*
 * One sound entry decoded from the search response. Every value, including counts such as
 * downloads and likes and the length, arrives as a String. Callers must parse numbers themselves
 * and handle text that is not numeric. All fields are public; path also has a getter and setter.
 */
package com.valmenix.ringtones.and.notifications.model;

public class ResponseItems {
    public String id_sound;
    public String username;
    public String soundname;
    public String length;
    public String path;
    public String downloads;
    public String likes;
    public String color ;
     public String date  ;


    public ResponseItems(String id_sound, String username, String soundname, String length, String path, String downloads, String likes, String color, String date) {
        this.id_sound = id_sound;
        this.username = username;
        this.soundname = soundname;
        this.length = length;
        this.path = path;
        this.downloads = downloads;
        this.likes = likes;
        this.color = color;
        this.date = date;

    }

    /**
     * path is the only field with accessors, though direct field access reaches it just as well.
     */
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
