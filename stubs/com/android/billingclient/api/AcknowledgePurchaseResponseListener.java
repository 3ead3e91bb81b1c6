/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
