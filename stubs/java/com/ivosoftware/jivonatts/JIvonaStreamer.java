// Stand-in for the Ivona TTS Java binding's JIvonaStreamer, which no served package provides.
// Written from tts/ivona/AsyncTextSpeak. It synthesizes silence.
package com.ivosoftware.jivonatts;

/**
 * "Speaks" the text as silence: 50 ms of samples per character of text, handed out in packets
 * of at most the requested size, then null. Without a voice it throws JIvonaException.
 */
public class JIvonaStreamer {

    private static final int MILLIS_PER_CHARACTER = 50;

    private int remaining;

    public JIvonaStreamer(JIvonaVoice voice, String text, int flags) throws JIvonaException {
        if (voice == null) {
            throw new JIvonaException("No voice loaded");
        }
        remaining = voice.getSampleRate() * MILLIS_PER_CHARACTER / 1000 * text.length();
    }

    /** The next packet of silent samples, or null when the text is done or after stop(). */
    public JIvonaWave synth(int samples) throws JIvonaException {
        if (remaining <= 0) {
            return null;
        }
        int count = Math.min(Math.max(1, samples), remaining);
        remaining -= count;
        return new JIvonaWave(new short[count]);
    }

    public void stop() {
        remaining = 0;
    }
}
