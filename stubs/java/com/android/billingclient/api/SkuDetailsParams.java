// Stand-in for the Google Play Billing library class SkuDetailsParams, which no served package
// provides.
package com.android.billingclient.api;

import java.util.List;

/** Holds nothing: the stand-in BillingClient knows no products to look up. */
public class SkuDetailsParams {

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
