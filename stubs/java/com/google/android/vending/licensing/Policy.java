// Stand-in for the Google Play licensing library (LVL) interface Policy, which no served package
// provides. Written from the callers in BelriNexActivity: only the reason codes are used.
package com.google.android.vending.licensing;

/**
 * Reason codes passed to {@link LicenseCheckerCallback}.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
