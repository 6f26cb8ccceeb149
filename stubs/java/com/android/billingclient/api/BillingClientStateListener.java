// Stand-in for the Google Play Billing library interface BillingClientStateListener, which no
// served package provides. See /work/notes/billing-api.md.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
