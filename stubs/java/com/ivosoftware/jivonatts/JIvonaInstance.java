// Stand-in for the Ivona TTS Java binding's JIvonaInstance, which no served package provides.
// Written from tts/ivona/IvonaController. It checks nothing: any certificate is taken.
package com.ivosoftware.jivonatts;

public class JIvonaInstance {

    public JIvonaInstance() {
    }

    public void loadCertificate(byte[] certificate) {
    }
}
