// Stand-in for the Google Play Billing library class SkuDetails, which no served package provides.
// Written from parse/IAPDetails.updateValues.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details read from their JSON form: keys "productId", "type", "price", "description",
 * "subscriptionPeriod". A missing key reads as "".
 */
public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }
}
