/*
 * Holds the ".wav" file extension and MIME type used for saved sounds, plus a monotonic
 * millisecond clock.
 */
package com.valmenix.ringtones.and.notifications.utils;

public class Utility {

    public static final String AUDIO_FORMAT = ".wav";
    public static final String AUDIO_MIME_TYPE = "audio/wav";

    public static long getCurrentTime() {
        // The value comes from nanoTime, so it only measures intervals and is not wall-clock time.
        return System.nanoTime() / 1000000L;
    }
}
