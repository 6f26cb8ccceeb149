// Stand-in for the Google Play Billing library interface BillingClientStateListener, which no
// served package provides.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
