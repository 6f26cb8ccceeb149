// Stand-in for the Google Play licensing library (LVL) interface LicenseCheckerCallback, which no
// served package provides. Written from BelriNexActivity.MyLicenseCheckerCallback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int policyReason);

    void dontAllow(int policyReason);

    void applicationError(int errorCode);
}
