/*
 * Stand-in for Nokia's UI API (com.nokia.mid.sound), which no registry serves.
 * The phone's speaker is a device: this Sound keeps its tone, its gain and
 * whether it plays, and play writes one line to standard output instead.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    private final byte[] data;
    private int gain;
    private boolean playing;

    /**
     * The type is ignored here, while Nokia's Sound rejects a format it does not support.
     */
    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        playing = true;
        System.out.println("Sound: tone of " + data.length + " bytes, gain " + gain + ", " + loop + " time(s)");
    }

    public void stop() {
        playing = false;
    }
}
