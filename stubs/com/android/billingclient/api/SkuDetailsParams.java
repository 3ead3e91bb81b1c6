/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private String mSkuType;
    private List<String> mSkusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return mSkuType;
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
