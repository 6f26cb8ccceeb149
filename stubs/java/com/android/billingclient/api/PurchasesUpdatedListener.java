// Stand-in for the Google Play Billing library interface PurchasesUpdatedListener, which no served
// package provides.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** purchases is null when responseCode is not OK. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
