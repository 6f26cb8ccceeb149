package com.belrinex.autism.en.avaz.tts;

/**
 * The kind of speech a language uses. getType() is what PrefUtils stores under
 * "<lang>_voiceType", so these strings must not change.
 */
public enum VoiceType {
    /** A downloaded voice pack. */
    IVONA("ivona"),
    /** Recorded audio per gender (the "(man) ", "(woman) ", "(nu) " audio prefixes). */
    GENDER("gender"),
    /** The system TextToSpeech. */
    NATIVE("native");

    private final String type;

    VoiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
