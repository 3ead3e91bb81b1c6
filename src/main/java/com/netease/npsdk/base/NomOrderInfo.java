/*
 * Holds one current order in static fields, so there is a single process-wide copy that any caller
 * reads and overwrites. The eight-argument init sets the order fields and also caches them as a
 * JSON string; the seven-argument init and the setters change fields only, leaving that string as
 * it was. Other code pushes the pay type here when orders are read back from storage or parsed.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NomOrderInfo {
    public static final int ORDER_TYPE_NORMAL = 0;// 正常购物订单
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;// 充值货币订单
	public static final int ORDER_TYPE_RECHARGE_WALLET = 2;// 充值钱包订单
	private static String itemName = "";
	private static long totalFee = 0;
	private static String orderId = "";
	private static String callbackInfo = "";
	private static String callbackUrl = "";
	private static String sProductId = "";
	/**
	 * Default currency until an init or setCurrentcyType replaces it; an init passing null stores
	 * null.
	 */
	private static String sCurrentcyType = "CNY";
	private static int orderType = 0;

	/**
	 * Static, so it reflects the last caller to set it; reading stored orders sets it for each one
	 * in turn.
	 */
	private static int payType;// 支付类型
    /**
     * Empty until the eight-argument init runs.
     */
    private static  String mJsonString = "";
	/**
	 * These amounts are separate from totalFee and only change through their own setters; neither
	 * init touches them.
	 */
	private static long actualPay = 0;// 实际支付金额
	private static long currencyPay = 0;// 货币充值金额
	private static long walletPay = 0;// 商品支付金额
	private static long walletBalance = 0;// 钱包通宝余额

	/**
	 * Computed once, when the class is first initialized, unless setGameId replaces it.
	 */
	private static long gameId = IUtils.getMiddleAppid();
	private static boolean appFlag = false;// 游戏是否存在

	public static void init(int orderType, String productid, String itemName,
			long totalFee, String orderId, String callbackInfo,
			String callbackUrl, String sCurrentcyType) {
		NomOrderInfo.orderType = orderType;
		NomOrderInfo.sProductId = productid;
		NomOrderInfo.itemName = itemName;
		NomOrderInfo.totalFee = totalFee;
		NomOrderInfo.orderId = orderId;
		NomOrderInfo.callbackInfo = callbackInfo;
		NomOrderInfo.callbackUrl = callbackUrl;
		NomOrderInfo.sCurrentcyType = sCurrentcyType;

        // Fields are assigned before the JSON is built, so they keep the new values even if
        // building fails. payType and the pay amounts are not put into this string, unlike
        // OrderInfo.toOrderJson, which includes payType.
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("orderType", orderType);
            jObject.put("sProductId", productid);
            jObject.put("itemName", itemName);
            jObject.put("totalFee", totalFee);
            jObject.put("orderId", orderId);
            jObject.put("callbackInfo", callbackInfo);
            jObject.put("callbackUrl", callbackUrl);
            jObject.put("sCurrentcyType", sCurrentcyType);
            setJsonString(jObject.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getJsonString() {
        return mJsonString;
    }

    /**
     * Overwrites the cache directly, so it can hold JSON that matches none of the fields.
     */
    public static void setJsonString(String jsonString) {
        mJsonString = jsonString;
    }

    /**
     * Leaves sProductId and the cached JSON string untouched, so after this call getJsonString can
     * still describe an earlier order.
     */
    public static void init(int orderType, String itemName, long totalFee,String orderId,
                            String callbackInfo, String callbackUrl, String sCurrentcyType) {
        NomOrderInfo.orderType = orderType;
        NomOrderInfo.itemName = itemName;
        NomOrderInfo.totalFee = totalFee;
        NomOrderInfo.orderId = orderId;
        NomOrderInfo.callbackInfo = callbackInfo;
        NomOrderInfo.callbackUrl = callbackUrl;
        NomOrderInfo.sCurrentcyType = sCurrentcyType;
    }

    /**
     * 设置支付方式
     * 
     * @param payType
     */
    public static void setPayType(int payType) {
        NomOrderInfo.payType = payType;
    }

    /**
     * 获取支付方式
     * 
     * @return 支付方式
     */
    public static int getPayType() {
        return payType;
    }

    public static String getProductName() {
        return itemName;
    }

    public static long getTotalFee() {
        return totalFee;
    }

    public static String getOrderId() {
        return orderId;
    }

    /**
     * Changes only this field; the cached JSON string keeps the old id.
     */
    public static void setOrderId(String orderId) {
        NomOrderInfo.orderId = orderId;
    }

    public static String getCallbackInfo() {
        return callbackInfo;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }

    public static void setTotalFee(long totalfee) {
        totalFee = totalfee;
    }

    public static long getActualPay() {
        return actualPay;
    }

    public static void setActualPay(long actualPay) {
        NomOrderInfo.actualPay = actualPay;
    }

    public static long getCurrencyPay() {
        return currencyPay;
    }

    public static void setCurrencyPay(long currencyPay) {
        NomOrderInfo.currencyPay = currencyPay;
    }

    public static long getWalletPay() {
        return walletPay;
    }

    public static void setWalletPay(long walletPay) {
        NomOrderInfo.walletPay = walletPay;
    }

    public static long getWalletBalance() {
        return walletBalance;
    }

    public static void setWalletBalance(long walletBalance) {
        NomOrderInfo.walletBalance = walletBalance;
    }

    public static int getOrderType() {
        return orderType;
    }

    public static void setOrderType(int orderType) {
        NomOrderInfo.orderType = orderType;
    }

    public static boolean getAppFlag() {
        return appFlag;
    }

    public static void setAppFlag(boolean appFlag) {
        NomOrderInfo.appFlag = appFlag;
    }

    public static long getGameId() {
        return gameId;
    }

    public static void setGameId(long gameId) {
        NomOrderInfo.gameId = gameId;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static void setProductId(String productId) {
        NomOrderInfo.sProductId = productId;
    }

    public static String getCurrentcyType() {
        return sCurrentcyType;
    }

    public static void setCurrentcyType(String CurrentcyType) {
        NomOrderInfo.sCurrentcyType = CurrentcyType;
    }
}
