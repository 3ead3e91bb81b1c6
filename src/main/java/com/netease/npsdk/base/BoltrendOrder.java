/*
 * Keeps payment orders on the device in a preferences file: a JSON array of all orders under one
 * key and the most recent order under another. One instance is created lazily; addOrderInfo
 * re-reads the array, appends and writes it back, deleteOrder filters it, and the getters parse
 * stored JSON into OrderInfo objects. The getters also copy each parsed pay type into the static
 * NomOrderInfo, so reading orders changes that shared state.
 */
package com.netease.npsdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoltrendOrder {
    private static volatile BoltrendOrder sBoltrendOrder;
    private SharedPreferences mSharedPreferences;
    private List<String> mOrderInfos = new ArrayList<>();

    private SharedPreferences.Editor mEditor;
    public static long actualPay=0;//实际支付金额
    public static long currencyPay=0;//货币充值金额
    public static long walletPay=0;//通宝支付金额
    public static long walletBalance=0;//钱包通宝余额

    private BoltrendOrder(Context context) {
        mSharedPreferences = context.getSharedPreferences("BoltrendOrder", Context.MODE_APPEND);
        // One editor is kept for the life of the instance, so edits from any method collect in it
        // until the next commit.
        mEditor = mSharedPreferences.edit();
    }

    public static BoltrendOrder getInstance(Context context) {
        if (sBoltrendOrder == null) {
            // The lock is the monitor of another class's Class object, so creation is serialized
            // with any other code that synchronizes on that same object.
            synchronized (GoogleConfigs.class) {
                if (sBoltrendOrder == null) {
                    // The application context is taken so the single instance does not hold on to
                    // the caller's activity or service.
                    sBoltrendOrder = new BoltrendOrder(
                            context.getApplicationContext());
                }
            }
        }
        return sBoltrendOrder;
    }

    public void addOrderInfo(OrderInfo orderInfo) {
        // Reset before the null check, so even an ignored call leaves this list empty.
        mOrderInfos = new ArrayList<String>();
        if (orderInfo == null)
            return;
        if (TextUtils.isEmpty(orderInfo.toOrderJson()))
            return;

        // Stored orders are re-serialized, not copied as raw text, and no duplicate check is made.
        // For example, two stored orders plus this one give an array of three, even if ids repeat.
        List<OrderInfo> orderInfos = getOrderList();
        for (OrderInfo order_info : orderInfos) {
            mOrderInfos.add(order_info.toOrderJson());
        }
        mOrderInfos.add(orderInfo.toOrderJson());

        mEditor.putString("orderinfo", orderInfo.toOrderJson());
        JSONArray arr = new JSONArray();
        LogHelper.log("orderinfo+++++id+++++" + orderInfo.toOrderJson());
        LogHelper.log("orderinfo+++++size+++++" + mOrderInfos.size() + "");
        for (int i = 0; i < mOrderInfos.size(); i++) {
            try {
                // A string that fails to parse is logged and left out of the array rather than
                // stopping the write.
                arr.put(new JSONObject(mOrderInfos.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mEditor.putString("orderlist", arr.toString());
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        mEditor.commit();
    }

    /** Removes the order with this id from the list, and as the latest order. */
    public void deleteOrder(String orderid) {
        // Every order whose id differs is kept, so all copies of the given id are dropped
        // together.
        JSONArray kept = new JSONArray();
        for (OrderInfo order : getOrderList()) {
            if (!TextUtils.equals(order.getOrderId(), orderid)) {
                try {
                    kept.put(new JSONObject(order.toOrderJson()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // getOrderInfo returns an empty id when no latest order is stored, and it also sets
        // NomOrderInfo's pay type as a side effect.
        if (TextUtils.equals(getOrderInfo().getOrderId(), orderid)) {
            mEditor.remove("orderinfo");
        }
        mEditor.putString("orderlist", kept.toString());
        mEditor.commit();
    }

    public void deleteOrder() {
    }

    public OrderInfo getOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        JSONObject object = null;
        try {
            // A missing key yields an empty string, which the JSONObject constructor rejects; the
            // catch then returns a default OrderInfo with empty strings, zero fee, CNY currency
            // and pay type 0.
            object = new JSONObject(mSharedPreferences.getString("orderinfo", ""));
            int orderType = object.optInt("orderType");
            // optString gives an empty string for an absent field, so a stored object without
            // sCurrentcyType replaces the CNY default with an empty string.
            String sProductId = object.optString("sProductId");
            String itemName = object.optString("itemName");
            long totalFee = object.optLong("totalFee");
            String orderId = object.optString("orderId");
            String callbackInfo = object.optString("callbackInfo");
            String callbackUrl = object.optString("callbackUrl");
            String sCurrentcyType = object.optString("sCurrentcyType");
            orderInfo.init(orderType, sProductId, itemName, totalFee, orderId, callbackInfo,
                    callbackUrl, sCurrentcyType);
            orderInfo.setPayType(object.optInt("payType"));
            NomOrderInfo.setPayType(object.optInt("payType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

    public List<OrderInfo> getOrderList() {
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        String listString = mSharedPreferences.getString("orderlist", null);
        if (!TextUtils.isEmpty(listString)) {
            try {
                JSONArray arr = new JSONArray(listString);
                for (int i = 0; i < arr.length(); i++) {
                    OrderInfo orderInfo = new OrderInfo();
                    // A non-object element still adds an OrderInfo, left with default values.
                    JSONObject object = arr.optJSONObject(i);
                    if (object != null) {
                        int orderType = object.optInt("orderType");
                        String sProductId = object.optString("sProductId");
                        String itemName = object.optString("itemName");
                        long totalFee = object.optLong("totalFee");
                        String orderId = object.optString("orderId");
                        String callbackInfo = object.optString("callbackInfo");
                        String callbackUrl = object.optString("callbackUrl");
                        String sCurrentcyType = object.optString("sCurrentcyType");
                        orderInfo.init(orderType, sProductId, itemName, totalFee, orderId,
                                callbackInfo, callbackUrl, sCurrentcyType);
                        orderInfo.setPayType(object.optInt("payType"));
                        // Called for each entry, so after the loop NomOrderInfo holds the pay type
                        // of the last object in the array.
                        NomOrderInfo.setPayType(object.optInt("payType"));
                    }
                    list.add(orderInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
