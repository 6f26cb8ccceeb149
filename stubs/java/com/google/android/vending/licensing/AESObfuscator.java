// Stand-in for the Google Play licensing library (LVL) class AESObfuscator, which no served package
// provides. Written from BelriNexActivity, which only constructs it for ServerManagedPolicy.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
