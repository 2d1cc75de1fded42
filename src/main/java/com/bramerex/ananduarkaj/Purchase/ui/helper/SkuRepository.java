package com.bramerex.ananduarkaj.Purchase.ui.helper;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.SkuDetails;
import com.bramerex.ananduarkaj.Purchase.billing.PurchaseView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The products on sale, and the purchase of one: each SubscriptionButton holding product details
 * delegates its click here.
 */
public class SkuRepository {
    private PurchaseView purchaseView;

    SkuRepository(PurchaseView purchaseView) {
        this.purchaseView = purchaseView;
    }

    /**
     * The product ids of one type, "subs" or "inapp", in the order the shop's two buttons show
     * them. Any other type has none.
     */
    public List<String> getSkuList(String skuType) {
        if (SkuType.SUBS.equals(skuType)) {
            return Arrays.asList("subs_weekly", "subs_monthly");
        }
        if (SkuType.INAPP.equals(skuType)) {
            return Arrays.asList("50_coins", "100_coins");
        }
        return Collections.emptyList();
    }

    public void onPurchaseClicked(SkuDetails details) {
        purchaseView.getBillingManager().initiatePurchaseFlow(details);
    }
}
