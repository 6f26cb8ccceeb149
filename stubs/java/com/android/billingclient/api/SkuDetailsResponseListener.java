// Stand-in for the Google Play Billing library interface SkuDetailsResponseListener, which no
// served package provides.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
