/*
 * Keeps Google Play payment data in a process-wide singleton over the "GoogleConfigs" shared
 * preferences. It stores purchases under caller-chosen keys and one pending order as JSON under
 * "orderInfo". addOerderInfo saves the order before billing starts, and getOrderInfo later
 * rebuilds it into an OrderInfo. Writes use commit, so they are on disk when the call returns.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleConfigs {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile GoogleConfigs sGoogleConfigs;
    public static String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private String mPurchase = "";
    private String mSKU = "";
    private String mOrderId = "";
    private String mOrderInfo = "";

    public static  boolean isGooglePay = false;

    private GoogleConfigs(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("GoogleConfigs", 32768);
        this.mEditor = this.mSharedPreferences.edit();
    }

    public static GoogleConfigs getInstance(Context context) {
        if(sGoogleConfigs == null) {
            synchronized(GoogleConfigs.class) {
                if(sGoogleConfigs == null) {
                    // The application context is kept, so the singleton holds no reference to an
                    // Activity.
                    sGoogleConfigs = new GoogleConfigs(context.getApplicationContext());
                }
            }
        }

        return sGoogleConfigs;
    }

    public void addPurchase(String key, String purchase) {
        // Null or empty purchases are ignored, which leaves any earlier value under the key in
        // place.
        if(!TextUtils.isEmpty(purchase)) {
            this.mEditor.putString(key, purchase);
            this.mEditor.commit();
        }
    }

    public String getPurchase(String key) {
        // An absent key returns mPurchase, the empty string.
        return this.mSharedPreferences.getString(key,this.mPurchase);
    }

    public void addOerderInfo(String orderInfo){
        LogHelper.log("addOerderInfo+++++++++"+orderInfo);
        this.mEditor.putString("orderInfo", orderInfo);
        this.mEditor.commit();
    }

    public OrderInfo getOrderInfo(){
        // The keys read below must match those in the JSON given to addOerderInfo; an absent or
        // empty entry returns a fresh OrderInfo on which init was never called.
        String json = this.mSharedPreferences.getString("orderInfo",this.mOrderInfo);
        LogHelper.log("getOrderInfo+++++++++"+json);
        OrderInfo orderInfo = new OrderInfo();
        if (!TextUtils.isEmpty(json)){
            try {
                JSONObject object = new JSONObject(json);
                int orderType  = object.optInt("orderType");
                String sProductId  = object.optString("sProductId");
                String itemName  = object.optString("itemName");
                long totalFee  = object.optLong("totalFee");
                String orderId  = object.optString("orderId");
                String callbackInfo  = object.optString("callbackInfo");
                String callbackUrl  = object.optString("callbackUrl");
                String sCurrentcyType  = object.optString("sCurrentcyType");
                orderInfo.init(orderType,sProductId,itemName,totalFee,orderId,callbackInfo,callbackUrl,sCurrentcyType);
                orderInfo.setPayType(object.optInt("payType"));
                // Side effect: the stored pay type is also pushed into the global NomOrderInfo.
                NomOrderInfo.setPayType(object.optInt("payType"));
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so on malformed JSON init is
                // never called on the returned OrderInfo.
                e.printStackTrace();
            }
        }
        return  orderInfo;
    }

}
