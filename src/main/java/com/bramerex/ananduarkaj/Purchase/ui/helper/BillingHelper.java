package com.bramerex.ananduarkaj.Purchase.ui.helper;

import com.bramerex.ananduarkaj.Purchase.billing.PurchaseView;

/**
 * Gives the shop screen its products, through a SkuRepository tied to that screen.
 */
public class BillingHelper {
    private SkuRepository skuRepository;

    public BillingHelper(PurchaseView purchaseView) {
        skuRepository = new SkuRepository(purchaseView);
    }

    public SkuRepository getSkuRepository() {
        return skuRepository;
    }
}
