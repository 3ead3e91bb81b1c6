/*
 * Runs one Google Play purchase for the OrderInfo passed in the "orderInfo" intent extra, using
 * the shared MyBillingImpl. If billing is not connected, it shows an error and finishes. Otherwise
 * it queries existing purchases and, when there are none, saves the order through GoogleConfigs
 * and launches the billing flow. Purchase and consume listeners send a success broadcast, or one
 * ending in "Google_Fail" plus the middle app id, and then finish. The static isSuccess flag,
 * reset in onCreate, tells onDestroy whether to send the failure broadcast.
 */
package com.netease.npsdk.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

public class GooglePayActivity extends BaseActivity {
    static final String TAG = GooglePayActivity.class.getName();
    /**
     * Static, so its value outlives this instance; only the two success listeners set it to true.
     */
    public static boolean isSuccess = false;
    private boolean paySuccess;
    private MyBillingImpl billingImpl;
    private OrderInfo mOrderInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before doGooglePay because onPay needs it; a launch without the extra leaves it
        // null.
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        isSuccess = false;
        doGooglePay();
    }


    private void doGooglePay(){
        // Assigned before the connection check, so onDestroy can clear the listeners even after
        // the early finish.
        billingImpl = MyBillingImpl.getInstance();
        if (!MyBillingImpl.getInstance().isServiceConnected()){
            GoogleUtils.showPayErrorToast(GooglePayActivity.this,MyBillingImpl.getInstance().initResponseCode);
            finish();
        }else {
            Security.sIndex = 1;
            // A true result means purchases were found, and then no new billing flow is launched.
            boolean hasInventory = billingImpl.queryPurchases();
            if (!hasInventory) {
                onPay();
            }
            //Set billing purchase listener
            billingImpl.setPurchasesUpdatedListener(new MyBillingImpl.CustomReponseListener() {
                @Override
                public void onResp(boolean success) {
                    if (success){
                        isSuccess =true;
                        Log.d(TAG,"Purchases successful");
                        Intent intent = new Intent();
                        intent.setAction("ExitFragment_"+IUtils.getMiddleAppid());
                        intent.setAction("Google_"+IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        finish();
                    }else {
                        Log.d(TAG,"Purchase failed.");
                        Intent intent = new Intent();
                        intent.setAction("Google_Fail"+IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        finish();
                    }
                }
            });
            //Set billing consumption listeners
            billingImpl.setConsumeResponseListener(new MyBillingImpl.CustomReponseListener() {
                @Override
                public void onResp(boolean success) {
                    if (success){
                        isSuccess =true;
                        Log.d(TAG,"Consumption successful. Provisioning.");
                        Intent intent = new Intent();
                        intent.setAction("ExitFragment_"+IUtils.getMiddleAppid());
                        intent.setAction("Google_"+IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.setAction("Google_Fail"+IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        finish();
                    }
                }
            });
        }
    }

    public void onPay(){
        LogHelper.log("mOrderInfo"+ mOrderInfo.toOrderJson());
        // Saved before launching, so GoogleConfigs.getOrderInfo can rebuild the order after this
        // activity is gone.
        GoogleConfigs.getInstance(this).addOerderInfo(mOrderInfo.toOrderJson());
        billingImpl.launchBillingFlow(mOrderInfo.getProductId(), this, new MyBillingImpl.CustomReponseListener() {
            @Override
            public void onResp(boolean result) {
                // Finishes only while no success has been reported, leaving a successful run to
                // the listeners' own finish call.
                if (!isSuccess){
                    LogHelper.log("launchBillingFlow false");
                    finish();
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Any exit without a success listener firing, including the not-connected path, ends in a
        // Google_Fail broadcast.
        if (!isSuccess) {
            LogHelper.log("onDestroy++++++++" + isSuccess);
            Intent intent = new Intent();
            intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
            sendBroadcast(intent);
        }
            // MyBillingImpl is a shared instance that outlives the activity, so its listeners are
            // cleared to stop callbacks into a destroyed activity.
            billingImpl.setPurchasesUpdatedListener(null);
            billingImpl.setConsumeResponseListener(null);
        super.onDestroy();
    }
}
