// Stand-in for the app's sound server (not available here): builds a small tone WAV in place of the real audio files.
package soundserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class Wav {
    static final int RATE = 8000;

    private Wav() {}

    /** RIFF/WAVE, PCM 8-bit unsigned mono at 8000 Hz, filled with a square wave of the given pitch. */
    static byte[] squareTone(int seconds, int hz) {
        int n = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16)
         .putShort((short) 1)      // PCM
         .putShort((short) 1)      // mono
         .putInt(RATE)
         .putInt(RATE)             // byte rate = rate * channels * 1 byte
         .putShort((short) 1)      // block align
         .putShort((short) 8);     // bits per sample
        b.put("data".getBytes()).putInt(n);
        int half = Math.max(1, RATE / (2 * hz));
        for (int i = 0; i < n; i++) b.put((byte) ((i / half) % 2 == 0 ? 192 : 64));
        return b.array();
    }
}
