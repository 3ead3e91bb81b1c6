/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String mJson;
    private final String mSignature;

    PurchaseHistoryRecord(String json, String signature) {
        mJson = json;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
