/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static int sResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static List<SkuDetails> sSkuDetails = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests only: the answer the store gives from now on, and the products it knows. */
    public static void setTestAnswer(int responseCode, List<SkuDetails> skuDetails) {
        sResponseCode = responseCode;
        sSkuDetails = skuDetails;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(sResponseCode, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (sResponseCode == BillingResponseCode.OK) {
            for (SkuDetails details : sSkuDetails) {
                if (params.getSkusList().contains(details.getSku()) && params.getSkuType().equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(sResponseCode, ""), sResponseCode == BillingResponseCode.OK ? found : null);
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
