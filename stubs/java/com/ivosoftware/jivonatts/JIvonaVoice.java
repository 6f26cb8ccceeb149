// Stand-in for the Ivona TTS Java binding's JIvonaVoice, which no served package provides.
// Written from tts/ivona/IvonaController and AsyncTextSpeak. It reads no voice files.
package com.ivosoftware.jivonatts;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A voice at 16000 Hz. Loading fails with JIvonaException when either file is missing; the files'
 * contents are not read. Its name is the libvoice file name without "libvoice_" and ".so", e.g.
 * "libvoice_en_us_kate.so" gives "en_us_kate".
 */
public class JIvonaVoice {

    private static final int SAMPLE_RATE = 16000;

    private final String name;

    private final Map<String, Integer> intParams = new HashMap<>();

    public JIvonaVoice(JIvonaInstance instance, String libvoicePath, String voxdbPath)
            throws JIvonaException {
        if (!new File(libvoicePath).isFile() || !new File(voxdbPath).isFile()) {
            throw new JIvonaException("Cannot load voice: " + libvoicePath + ", " + voxdbPath);
        }
        String fileName = new File(libvoicePath).getName();
        if (fileName.startsWith("libvoice_")) {
            fileName = fileName.substring("libvoice_".length());
        }
        if (fileName.endsWith(".so")) {
            fileName = fileName.substring(0, fileName.length() - ".so".length());
        }
        this.name = fileName;
    }

    /** Takes any key and value and keeps it. */
    public void setIntParam(String key, int value) throws RangeException {
        intParams.put(key, value);
    }

    /** The value last set for the key, or null. */
    public Integer getIntParam(String key) {
        return intParams.get(key);
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public void unload() {
    }

    public String getName() {
        return name;
    }
}
