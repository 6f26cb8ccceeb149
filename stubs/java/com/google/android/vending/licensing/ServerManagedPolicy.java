// Stand-in for the Google Play licensing library (LVL) class ServerManagedPolicy, which no served
// package provides. Written from BelriNexActivity, which only passes it to LicenseChecker.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
