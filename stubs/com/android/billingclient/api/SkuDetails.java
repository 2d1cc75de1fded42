// Stand-in for Play Billing's SkuDetails (old API): one product of the list. The stand-in's store
// has no catalogue: a product's title is its sku, and it shows no price.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
