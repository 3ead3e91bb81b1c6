/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
 * The store answers unpaid: BILLING_UNAVAILABLE, unless a test calls BillingClient.setTestAnswer;
 * a purchase happens only when a test gives one (setTestPurchase), and owned purchases are the
 * ones a test gives (setTestOwnedPurchases) until they are consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static int sResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static List<SkuDetails> sSkuDetails = new ArrayList<>();

    private static Purchase sNextPurchase = null;
    private static List<Purchase> sOwned = new ArrayList<>();
    /** Purchase tokens consumed, in order. */
    public static final List<String> consumedTokens = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests only: the answer the store gives from now on, and the products it knows. */
    public static void setTestAnswer(int responseCode, List<SkuDetails> skuDetails) {
        sResponseCode = responseCode;
        sSkuDetails = skuDetails;
    }

    /** The store's signature of a purchase's data, which the SDK server checks. */
    public static String storeSignature(String signedData) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec("stand-in store".getBytes("UTF-8"), "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(signedData.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: a purchase of this product, as the store makes and signs it. */
    public static Purchase storePurchase(String productId, String purchaseToken) {
        String json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + ",\"acknowledged\":false}";
        try {
            return new Purchase(json, storeSignature(json));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the purchase the next billing flow makes (null: the user cancels). */
    public static void setTestPurchase(Purchase purchase) {
        sNextPurchase = purchase;
    }

    /** For tests only: the purchases the user owns and has not consumed. */
    public static void setTestOwnedPurchases(List<Purchase> owned) {
        sOwned = new ArrayList<>(owned);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = sResponseCode == BillingResponseCode.OK;
        listener.onBillingSetupFinished(new BillingResult(sResponseCode, ""));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(sResponseCode, ""), sResponseCode == BillingResponseCode.OK ? new ArrayList<>(sOwned) : null);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : sOwned) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        listener.onPurchaseHistoryResponse(new BillingResult(sResponseCode, ""), records);
    }

    /**
     * The user goes through the purchase; afterwards the store reports it, or the cancel, to the
     * listener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = sNextPurchase;
        sNextPurchase = null;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, ""), null);
                } else {
                    sOwned.add(purchase);
                    List<Purchase> bought = new ArrayList<>();
                    bought.add(purchase);
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = false;
        for (Purchase purchase : new ArrayList<>(sOwned)) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                sOwned.remove(purchase);
                owned = true;
            }
        }
        if (owned) {
            consumedTokens.add(params.getPurchaseToken());
        }
        listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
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
