// Stand-in for the Google Play Billing library class BillingFlowParams, which no served package
// provides.
package com.android.billingclient.api;

/** Holds nothing: the stand-in BillingClient refuses every purchase whatever is asked. */
public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
