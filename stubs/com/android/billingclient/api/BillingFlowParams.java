// Stand-in for Play Billing's BillingFlowParams (old API): the sku and type a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String sku;
    /**
     * Play Billing's class offers getSkuType; this stub has no getter for the type.
     */
    private final String skuType;

    private BillingFlowParams(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String sku;
        private String skuType;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType);
        }
    }
}
