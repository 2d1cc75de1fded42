// Stand-in for Play Billing's BillingClient (the old API, with int response codes). There is no
// Play store here and nothing is ever sold: a purchase flow always ends with USER_CANCELED, and
// no purchase is owned. The product list answers each sku asked for, with plain titles and no
// price. Only a test may make a purchase owned, with addOwnedPurchaseForTest; connected clients
// then hear of it through onPurchasesUpdated, as they would of a purchase made outside the app.
// The app's BillingManager (missing from the first commit) is this class's caller.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The purchases owned in this process, by purchase token, with their sku type. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static final List<BillingClient> connected = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** For tests only: makes a purchase owned, as if the user had bought it, and tells every connected client. */
    public static void addOwnedPurchaseForTest(String skuType, Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), purchase);
        ownedTypes.put(purchase.getPurchaseToken(), skuType);
        for (BillingClient client : new ArrayList<>(connected)) {
            client.mainHandler.post(() -> client.listener.onPurchasesUpdated(BillingResponse.OK,
                    Collections.singletonList(purchase)));
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        if (!connected.contains(this)) connected.add(this);
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
        connected.remove(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (skuType.equals(ownedTypes.get(entry.getKey()))) purchases.add(entry.getValue());
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /** The store's screen is never shown: an owned sku answers ITEM_ALREADY_OWNED, any other purchase is cancelled. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        for (Purchase purchase : owned.values()) {
            if (purchase.getSku().equals(params.getSku())) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (owned.remove(purchaseToken) != null) {
            ownedTypes.remove(purchaseToken);
            code = BillingResponse.OK;
        } else {
            code = BillingResponse.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }
}
