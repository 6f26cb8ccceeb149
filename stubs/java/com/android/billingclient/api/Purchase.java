// Stand-in for the Google Play Billing library class Purchase, which no served package provides.
// The stand-in BillingClient never produces one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase read from its JSON form: key "productId". */
public class Purchase {

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
