// Stand-in for the Google Play Billing library class BillingFlowParams, which no served package
// provides. See /work/notes/billing-api.md.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;
    private String skuType;

    private BillingFlowParams() {
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
