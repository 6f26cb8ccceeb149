// Stand-in for the Ivona TTS Java binding's JIvonaWave, which no served package provides.
// Written from tts/ivona/AsyncTextSpeak, which only reads its samples.
package com.ivosoftware.jivonatts;

public class JIvonaWave {

    private final short[] samples;

    public JIvonaWave(short[] samples) {
        this.samples = samples;
    }

    public short[] getSamples() {
        return samples;
    }
}
