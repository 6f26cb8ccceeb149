// Stand-in for the Ivona TTS Java binding's RangeException, which no served package provides.
// Written from tts/ivona/IvonaController, which catches it around JIvonaVoice.setIntParam.
package com.ivosoftware.jivonatts;

public class RangeException extends Exception {

    public RangeException(String message) {
        super(message);
    }
}
