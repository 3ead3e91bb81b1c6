/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
