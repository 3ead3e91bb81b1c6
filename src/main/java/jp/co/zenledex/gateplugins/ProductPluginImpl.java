/*
 * Fetches Google Play in-app product details and hands them to the Cocos2d-x native side through
 * Cocos2dxHelper.nativeProductsDidReceive. init builds a singleton that owns the BillingClient.
 * requestPaymentDetails stores the requested ids and starts a connection. When setup succeeds,
 * onBillingSetupFinished queries details for those ids, and onSkuDetailsResponse unpacks the
 * result into parallel arrays. Each failure path reports false with four empty arrays: setup
 * error, disconnection, a null result or a non-OK response code.
 */
package jp.co.zenledex.gateplugins;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * One object serves as the purchase, connection and product-details listener, so every billing
 * callback lands here.
 */
public class ProductPluginImpl implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
    private final static String TAG = "MarsLOG";
    private BillingClient mBillingClient;//谷歌支付的重要对象
    /**
     * Created only by init. requestPaymentDetails dereferences it, so calling that before init
     * throws NullPointerException.
     */
    private static ProductPluginImpl INSTANCE = null;
    /**
     * Written by requestPaymentDetails and read later in querySkuDetails. A second request made
     * before setup finishes overwrites it, so the query uses the latest ids.
     */
    private String[] mRequestProductIds; //要请求的商品 id 列表

    public static void init(Context context){
        // A second init does nothing and keeps the first client.
        if(INSTANCE != null){
            return;
        }
        INSTANCE = new ProductPluginImpl();
        INSTANCE.createClient(context);
    }

    public static void requestPaymentDetails(String[] productIds){
        Log.d(TAG, "BillingClient: Start connection...");
        // This must be stored before startConnection, because the setup callback reads it through
        // querySkuDetails.
        INSTANCE.mRequestProductIds = productIds; // 保存商品id列表
        INSTANCE.mBillingClient.startConnection(INSTANCE);
    }

    private void createClient(Context ctx) {
        // setListener(this) routes purchase updates to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(ctx).setListener(this).enablePendingPurchases().build();//创建 BillingClient
    }



    //请求获取商品详情接口
    public void querySkuDetails(){
        // Requires a non-null id array from requestPaymentDetails; a null array throws here.
        Log.d(TAG, "querySkuDetails count = " + mRequestProductIds.length);
        // Copying into an ArrayList gives the builder a list separate from the caller's array.
        List<String> skus = new ArrayList<>(Arrays.asList(mRequestProductIds));
        // Every id is queried as a one-time in-app product (INAPP), so subscription ids are not
        // queried.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skus).build();
        mBillingClient.querySkuDetailsAsync(params, this);
    }


    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // 获取 response code， 结合业务逻辑，来判断
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Only an OK setup goes on to the query; any other code reports failure at once.
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
        }
        else{
            Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // A disconnect reports failure too, so the native side can get this call even after an
        // earlier success.
        Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A null result is treated as failure, the same as an error code.
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // OK with a null list still reports success, so the native side sees true with
                // zero-length arrays.
                if (skuDetailsList == null) {
                    Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
                    Cocos2dxHelper.nativeProductsDidReceive(true, new String[]{}, new String[]{}, new String[]{}, new long[]{});
                } else
                {
                    Log.i(TAG, "onSkuDetailsResponse: count = " + skuDetailsList.size());
                    // These are four parallel arrays indexed by list position. For example, two
                    // returned SKUs give length-2 arrays in which index 1 of each array describes
                    // the second SKU.
                    String[] proIds = new String[skuDetailsList.size()];
                    String[] priceArr = new String[skuDetailsList.size()];
                    String[] currencyArr = new String[skuDetailsList.size()];
                    long[] priceAmountArr = new long[skuDetailsList.size()];

                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        SkuDetails skuDetails = skuDetailsList.get(i);

                        proIds[i] = skuDetails.getSku();
                        priceArr[i] = skuDetails.getPrice();
                        currencyArr[i] = skuDetails.getPriceCurrencyCode();
                        // priceArr holds the formatted display string, while this holds micros: a
                        // price of 0.99 becomes 990000, since one unit equals 1,000,000 micros.
                        priceAmountArr[i] = skuDetails.getPriceAmountMicros();

                        Log.i(TAG, "sku, proId=" + skuDetails.getSku() + ", currency=" + skuDetails.getPriceCurrencyCode() + ", price=" + skuDetails.getPrice());
                    }

                    // Entries follow the order of the returned list, which need not match the
                    // order of the requested ids.
                    Cocos2dxHelper.nativeProductsDidReceive(true, proIds, priceArr, currencyArr, priceAmountArr);
                }
                break;
            // A user cancel is reported as failure but logged only at info level.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
                break;
            // Service and configuration errors are logged at error level.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
                break;
            // The remaining listed codes and any unknown code fall here. Every non-OK branch sends
            // the same failure payload, so only the log level and message tell them apart.
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                Cocos2dxHelper.nativeProductsDidReceive(false, new String[]{}, new String[]{}, new String[]{}, new long[]{});
                break;
        }
    }
}
