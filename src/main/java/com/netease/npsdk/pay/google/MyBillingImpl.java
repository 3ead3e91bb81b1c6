/*
 * Wraps the Google Play Billing client in one shared instance that connects to the store, starts a
 * purchase for a single product, and handles each purchase the store reports. Every paid purchase
 * goes to server-side verification through Security.verifyPurchase and, if that passes, is
 * consumed; results reach the caller through the CustomReponseListener and
 * CustomQueryPurchaseListener interfaces. initialize must run first, because it stores the
 * Activity and builds billingClient, which every other method dereferences. The field
 * consumedProductId is shared across these paths. launchBillingFlow sets it, and it decides
 * whether a later consume or failure result is reported before being cleared.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.sh.tool.GoogleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description: 支付管理类
 */

public class MyBillingImpl implements ConsumeResponseListener, PurchasesUpdatedListener {
    /**
     * Security logs under the same tag, so both classes' output can be filtered together.
     */
    final static String TAG = "Billing";

    private Handler handler = new Handler();

    /**
     * Flag values passed to consumePurchase, matching its documented parameter: 0 from the two
     * query/restore methods, 1 from onPurchasesUpdated after a fresh payment.
     */
    private int consumeQuery = 0;
    private int consumePurchase = 1;

    //连接池初始化结果
    public int initResponseCode = -1;
    /**
     * Set to true only by endConnection(), after a ready client has been closed.
     */
    private boolean endConnection = false;
    private Activity mActivity;
    /**
     * Receives consume outcomes, but only for the SKU held in consumedProductId.
     */
    private CustomReponseListener mConsumeResponseListener;
    /**
     * Receives onResp(false) for store errors, pending or unpaid purchases, a null purchase list
     * and failed verification.
     */
    private CustomReponseListener mPurchasesUpdatedListener;
    /**
     * Overwritten by each queryAndConsumePurchase call; the async history callback reads this
     * field, not its own argument.
     */
    private CustomQueryPurchaseListener mCustomQueryPurchaseListener;
    private BillingClient billingClient;
    /**
     * Product id of the purchase the caller launched. It is cleared after a result is reported, so
     * consumes of other SKUs, such as restored purchases, never reach the listeners.
     */
    private String consumedProductId;

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, the first time getInstance
     * touches this class.
     */
    private static class InnerClass {
        private static MyBillingImpl INSTANCE = new MyBillingImpl();
    }

    //获取实例
    public static MyBillingImpl getInstance() {
        return InnerClass.INSTANCE;
    }

    //判断连接池是否初始化成功
    public boolean isServiceConnected() {
        // 0 is BillingResponseCode.OK. The code stays -1 until setup finishes, returns to -1 after
        // a disconnect, and holds the store's error code if setup fails.
        return initResponseCode == 0;
    }


    public void setPurchasesUpdatedListener(CustomReponseListener purchasesUpdatedListener) {
        this.mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void setConsumeResponseListener(CustomReponseListener consumeResponseListener) {
        this.mConsumeResponseListener = consumeResponseListener;
    }

    //连接池初始化
    public void initialize(Activity activity, BillingClientStateListener billingClientStateListener) {
        // Must be stored before connecting, because the client builder uses it as its context.
        // Verification requests and error toasts also use it later.
        this.mActivity = activity;

        connectToBillingServer(true, billingClientStateListener);
    }

    //连接到Google pay服务端
    public synchronized void connectToBillingServer(final boolean disconnectRetry, final BillingClientStateListener billingClientStateListener) {
        // The client is built once and then reused. Its purchase listener is this instance, so
        // every purchase result the store sends arrives in onPurchasesUpdated. The method is
        // synchronized so two threads cannot build two clients.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

        }
        // If the client is already connected, nothing happens and the caller's
        // billingClientStateListener is never invoked.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                                              @Override
                                              public void onBillingSetupFinished(BillingResult billingResult) {
                                                  // Stored before the caller is notified, so
                                                  // isServiceConnected already reflects the outcome
                                                  // inside the caller's callback.
                                                  initResponseCode = billingResult.getResponseCode();
                                                  if (initResponseCode == BillingClient.BillingResponseCode.OK) {
                                                      Log.e(TAG, "onBillingSetupFinished successfully code=0");

                                                  } else {
                                                      Log.e(TAG, "BillingSetupFailed  code=" + billingResult.getResponseCode() + " msg=" + billingResult.getDebugMessage());
                                                  }

                                                  if (billingClientStateListener != null) {
                                                      billingClientStateListener.onBillingSetupFinished(billingResult);
                                                  }
                                              }

                                              @Override
                                              public void onBillingServiceDisconnected() {
                                                  // No reconnect happens here; isServiceConnected
                                                  // stays false until connectToBillingServer is called
                                                  // again and setup succeeds.
                                                  initResponseCode = -1;
                                                  Log.e(TAG, "onBillingServiceDisconnected");
                                              }
                                          }
            );
        }
    }

    //支付状态改变监听器
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        Log.e(TAG, "onPurchasesUpdated");
        // Each purchase is handled independently. Every non-PURCHASED item triggers its own
        // failure callback, and a PURCHASED item that is already acknowledged triggers no callback
        // at all.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchaseList != null) {
                for (final Purchase purchase : purchaseList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // This static flag is set as soon as any item reads PURCHASED, before the
                        // server has verified it.
                        GooglePayActivity.isSuccess = true;
                        //需要判断支付状态为成功的商品是否被权益授予（服务器是否已经给该玩家发送了该订单的商品），若没有，需要将该商品给玩家
                        if (!purchase.isAcknowledged()) {
                            //处理已经完成支付，未被确认的订单
                            final String signedData = purchase.getOriginalJson();//json格式
                            final String signature = purchase.getSignature();
                            Log.e(TAG, "signedData:" + signedData);
                            Log.e(TAG, "signature:" + signature);
                            // Verification is a network round trip, so consumption happens later,
                            // in the callback. That is why purchase is final. If the request
                            // cannot be sent because data is missing, the callback never runs.
                            Security.verifyPurchase(mActivity, purchase.getSku(), signedData, signature, new BusinessCallback() {
                                @Override
                                public void onResult(BusinessResult result) {
                                    //验证成功则消耗购买凭证
                                    if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                        // Flag 1 marks a consume that follows a fresh payment. Its
                                        // result goes to mConsumeResponseListener, not to
                                        // mPurchasesUpdatedListener.
                                        consumePurchase(purchase, consumePurchase);
                                    } else
                                        invokePayFailedListener();
                                }
                            });
                        }

                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        //处理支付中的情况
                        Log.e(TAG, "Purchase pending,need to check");
                        // A pending payment is reported as a failure now. The query methods act on
                        // it only once its state reads PURCHASED.
                        invokePayFailedListener();
                    } else {
                        //处理未支付的情况
                        invokePayFailedListener();
                    }
                }
            } else {
                Log.e(TAG, "purchasesList is null");
                invokePayFailedListener();
            }
        } else {
            int code = billingResult.getResponseCode();
            //处理支付流程中的各种异常(并使用Toast显示)
            GoogleUtils.showPayErrorToast(mActivity, code);
            Log.e(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
            invokePayFailedListener();
        }
    }

    //告知接入的客户监听器，支付成功
    private void invokePaySuccessListener(final Purchase purchase) {
        //处理完支付成功的订单
        if (mPurchasesUpdatedListener != null && purchase.getSku().equals(consumedProductId)) {
            mPurchasesUpdatedListener.onResp(true);
        }
    }

    //告知接入的客户监听器，支付失败
    private void invokePayFailedListener() {
        // consumedProductId is cleared only when a listener is registered. For example, after
        // launching "gem_100" and cancelling, the caller gets onResp(false), and a later consume
        // of gem_100 is no longer reported.
        if (mPurchasesUpdatedListener != null) {
            mPurchasesUpdatedListener.onResp(false);
            consumedProductId="";
        }
    }

    //查看google pay 通知的监听器
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }

    /**
     * @return boolean 是否存在已支付的商品
     * @Description: 同步查询已购买的商品，验证后消耗
     */
    public boolean queryPurchases() {
        // Only logs; the synchronous query below still runs.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        // Becomes true when any item is PURCHASED. This is decided before the async verifications
        // finish, so true does not mean anything was verified or consumed. For example, one
        // PURCHASED item plus one PENDING item gives true and one verification request.
        boolean isSuccess = false;

        //使用同步获取指定商品
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if (purchaseList != null && purchaseList.size() > 0) {
            for (final Purchase purchase : purchaseList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    isSuccess = true;
                    Log.e(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    Log.e(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                    // Unlike onPurchasesUpdated, items that are already acknowledged are also
                    // verified and consumed here. A failed verification is silent.
                    Security.verifyPurchase(mActivity, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                        @Override
                        public void onResult(BusinessResult result) {
                            if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                // The consume result reaches mConsumeResponseListener only if this
                                // SKU equals consumedProductId.
                                consumePurchase(purchase, consumeQuery);

                            }
                        }
                    });
                }
            }
        }
        return isSuccess;
    }

    /*****
     * @Description: 查询历史订单，验证并消耗未确认的订单，结果通过回调接口返回
     */
    public void queryAndConsumePurchase(final CustomQueryPurchaseListener listener) {
        mCustomQueryPurchaseListener = listener;
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        // The query is asynchronous; every outcome is delivered through
        // mCustomQueryPurchaseListener from inside this callback.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        boolean isSuccess = false;
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchaseHistoryRecordList != null) {
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                    try {
                                        // Rebuilds a Purchase from the history record's JSON and
                                        // signature so the same verify-then-consume path can be
                                        // used. Malformed JSON throws JSONException, which is
                                        // printed, and only that record is skipped.
                                        final Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());

                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            Log.e(TAG, "OriginalJson:" + purchase.getOriginalJson());
                                            Log.e(TAG, "Signature:" + purchase.getSignature());
                                            Log.e(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                                            if (!purchase.isAcknowledged()) {
                                                // Set as soon as a verification request is issued
                                                // for an unacknowledged item, not when the server
                                                // approves it.
                                                isSuccess = true;
                                                //告知服务端验证签名，成功后消耗
                                                Security.verifyPurchase(mActivity, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                                                    @Override
                                                    public void onResult(BusinessResult result) {
                                                        if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                                            consumePurchase(purchase, consumeQuery);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Reported after the loop, before any verification callback returns.
                            // onQueryPurchaseSuccess(false) means the query worked but found no
                            // unacknowledged paid item.
                            if (isSuccess) {
                                if (mCustomQueryPurchaseListener != null) {
                                    mCustomQueryPurchaseListener.onQueryPurchaseSuccess(true);
                                }
                            } else {
                                if (mCustomQueryPurchaseListener != null) {
                                    mCustomQueryPurchaseListener.onQueryPurchaseSuccess(false);
                                }
                            }
                        } else {
                            // A non-OK history response is reported through onQueryPurchaseFailed,
                            // whose argument is always false.
                            if (mCustomQueryPurchaseListener != null) {
                                mCustomQueryPurchaseListener.onQueryPurchaseFailed(false);
                            }
                        }
                    }
                }
        );
    }


    /**
     * @param flag 0:查询后的消耗, 1:支付后的消耗
     * @return void
     * @Description: 消耗购买凭证.
     */
    private void consumePurchase(final Purchase purchase, final int flag) {
        // 根据purchrase 里面的信息去消耗商品
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        // The purchase token identifies the purchase to the store; consuming it lets this in-app
        // product be bought again.
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        Log.e(TAG, "do consumePurchase");
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        // The result goes to this anonymous listener, not to the class's own onConsumeResponse. It
        // is reported only when the SKU matches consumedProductId, which is then cleared. So if a
        // restore and a fresh payment both consume "coin_60", only the first to finish is
        // reported.
        billingClient.consumeAsync(
                consumeParams.build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                        Log.e(TAG, "onConsumeResponse, purchaseToken=" + purchaseToken);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "onConsumeResponse,code=" + "BillingResponseCode.OK");
                            //告知接入客户商品消耗成功

                            if (mConsumeResponseListener != null && purchase.getSku().equals(consumedProductId)) {
                                mConsumeResponseListener.onResp(true);
                                consumedProductId = "";
                            }


                        } else {
                            Log.e(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                            //告知接入客户商品消耗失败
                            if (mConsumeResponseListener != null && purchase.getSku().equals(consumedProductId)) {
                                mConsumeResponseListener.onResp(false);
                                consumedProductId = "";
                            }
                        }
                    }
                });
    }

    /****
     * @param purchase
     * @return void
     * @Description: 权益授予
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Acknowledge purchase success");
                } else {
                    Log.e(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };

        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /*******
     * @param productId,activity,detailsResponseListener
     * @return
     * @Description: 异步查询SKU,后启动支付流程
     */

    public void launchBillingFlow(final String productId, final Activity activity, final CustomReponseListener detailsResponseListener) {

        // Must be set before the async query so that later consume and failure results can be
        // matched to this product. It replaces any previous id.
        consumedProductId = productId;
        String skuToSell = productId;
        List<String> skuList = new ArrayList<>();
        skuList.add(skuToSell);
        //启动支付谷歌支付前
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries a single in-app (non-subscription) SKU.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        //异步查询SKU

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                        // detailsResponseListener is called only when the query fails or returns
                        // no details. The purchase outcome itself arrives later in
                        // onPurchasesUpdated.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            //初始化成功,拉起支付页面
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {

                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    String type = skuDetails.getType();
                                    Log.e(TAG, "Sku=" + sku + ",price=" + price + ",type=" + type);

                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // Opens the store's purchase screen over the given activity
                                    // for each returned SKU detail.
                                    BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);

                                    int code = responseCode.getResponseCode();
                                    // Launch failures are only logged; no listener is notified on
                                    // this path.
                                    if (code == BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "Success to start Google Pay");

                                    } else {
                                        Log.e(TAG, "LaunchBillingFlow Fail,code=" + code);
                                    }
                                }
                            } else {
                                //处理查询商品详情异常
                                Log.e(TAG, "skuDetailsList is empty.");
                                detailsResponseListener.onResp(false);
                            }
                        } else {
                            Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                            detailsResponseListener.onResp(false);
                        }
                    }
                });

    }


    /**
     * @return void
     * @Description: 结束连接池
     */
    public void endConnection() {
        // Only a client that is ready is closed; otherwise the call does nothing and endConnection
        // stays unchanged.
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            endConnection = true;
        }

    }

    //初始化监听
    public interface initResponseListener {
        public void onResp(int code);
    }

    //转换客户监听接口
    public interface CustomReponseListener {
        /**
         * Single boolean outcome used for both purchase results and consume results.
         */
        public void onResp(boolean isSuccess);
    }

    /**
     * Success(true) means at least one unacknowledged paid purchase was sent for verification.
     * Success(false) means none was found. Failed means the history query returned a non-OK code.
     */
    public interface CustomQueryPurchaseListener {
        void onQueryPurchaseSuccess(boolean isSuccess);

        void onQueryPurchaseFailed(boolean isSuccess);
    }

}
