package com.bramerex.ananduarkaj.Purchase.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's connection to Play Billing. It connects on creation, reports the products the user
 * owns, launches purchases, has each new purchase verified by the backend (task 9) and consumes a
 * coin purchase once the backend has credited it.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onConnecting();

        void onConnected();

        void onPurchasesReceived(List<Purchase> purchases);

        void onConsumed(String token, int result);
    }

    private Activity activity;
    private BillingListener listener;
    private BillingClient billingClient;
    /**
     * The result of the last connection attempt; SERVICE_DISCONNECTED until one finishes.
     */
    private int responseCode = BillingResponse.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        listener.onConnecting();
        // Posted, so the caller has stored this manager before the connection callbacks use it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int code) {
                        responseCode = code;
                        if (code == BillingResponse.OK) {
                            BillingManager.this.listener.onConnected();
                            queryPurchases();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        responseCode = BillingResponse.SERVICE_DISCONNECTED;
                    }
                });
            }
        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener detailsListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        billingClient.querySkuDetailsAsync(params, detailsListener);
    }

    /**
     * Reports every product the user owns, coins and subscriptions together.
     */
    public void queryPurchases() {
        List<Purchase> owned = new ArrayList<>();
        for (String type : new String[]{SkuType.INAPP, SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result.getResponseCode() == BillingResponse.OK && result.getPurchasesList() != null) {
                owned.addAll(result.getPurchasesList());
            }
        }
        listener.onPurchasesReceived(owned);
    }

    public void initiatePurchaseFlow(SkuDetails details) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(details.getSku()).setType(details.getType()).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int code, List<Purchase> purchases) {
        if (code == BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                verify(purchase);
            }
            listener.onPurchasesReceived(purchases);
        }
    }

    /**
     * Task 9 sends the purchase to the backend check, and calls onAction only for coins the
     * backend has credited; those are consumed, so they can be bought again.
     */
    private void verify(final Purchase purchase) {
        new AppBackgroundTask().execute(9, activity, new ReceiverCallback() {
            @Override
            public void onAction() {
                billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int result, String token) {
                        listener.onConsumed(token, result);
                    }
                });
            }

            @Override
            public void onValue(Object value) {
            }

            @Override
            public void onFlag(boolean flag) {
            }
        }, purchase);
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
