package com.bramerex.ananduarkaj.Purchase.billing;

/**
 * The shop screen as the billing helpers see it.
 */
public interface PurchaseView {
    BillingManager getBillingManager();

    boolean isWeeklySubscribed();

    boolean isMonthlySubscribed();
}
