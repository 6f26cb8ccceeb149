// Stand-in for the Google Play licensing library (LVL) class LicenseChecker, which no served
// package provides. Written from BelriNexActivity. There is no licensing server here: every check
// is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Refuses every check: checkAccess always answers dontAllow(Policy.NOT_LICENSED), posted to the
 * main thread, as a server reply would arrive later. Nothing makes it allow.
 */
public class LicenseChecker {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
