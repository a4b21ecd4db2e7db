// Stand-in for the app's sound server (not available here): one catalogue entry, all values as strings like the real replies.
package soundserver;

final class Sound {
    String id_sound, username, soundname, length, path, downloads, likes, color, date;

    /** Duration in whole seconds, parsed from "m:ss" (at least 1). */
    int seconds() {
        String[] p = length == null ? new String[0] : length.trim().split(":");
        int s = 0;
        try {
            for (String part : p) s = s * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            s = 1;
        }
        return Math.max(1, s);
    }

    static String plusOne(String count) {
        try {
            return Long.toString(Long.parseLong(count.trim()) + 1);
        } catch (RuntimeException e) {
            return "1";
        }
    }

    Sound copy() {
        Sound c = new Sound();
        c.id_sound = id_sound; c.username = username; c.soundname = soundname; c.length = length;
        c.path = path; c.downloads = downloads; c.likes = likes; c.color = color; c.date = date;
        return c;
    }
}
