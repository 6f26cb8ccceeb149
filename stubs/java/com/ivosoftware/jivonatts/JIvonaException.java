// Stand-in for the Ivona TTS Java binding's JIvonaException, which no served package provides.
// Written from tts/ivona/AsyncTextSpeak, which catches it around the streamer.
package com.ivosoftware.jivonatts;

public class JIvonaException extends Exception {

    public JIvonaException(String message) {
        super(message);
    }
}
