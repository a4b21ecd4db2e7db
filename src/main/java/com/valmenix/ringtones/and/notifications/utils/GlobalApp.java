/*
 * Keeps a single MediaPlayer in the application object, so every component that reaches it through
 * getApplicationContext shares one player.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.Application;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Holds the one MediaPlayer of the app, so a new sound stops the one playing.
 */
public class GlobalApp extends Application {

    private MediaPlayer mediaPlayer;

    public void createMplayer(String path) {
        // Releasing the previous player first means two sounds never play at once.
        stopMp();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the source is ready. On an IOException the
            // new player is released and the field set back to null, so a later stopMp has nothing
            // to stop.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopMp() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
