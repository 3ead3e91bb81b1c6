/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
