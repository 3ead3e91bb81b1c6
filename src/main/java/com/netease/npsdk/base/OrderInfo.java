/*
 * Carries one order's details as a serializable instance that can be written to or read from a
 * JSON object. toOrderJson writes the order type, product, name, fee, id, callback fields,
 * currency and pay type; the pay amounts, game id and app flag are left out, so they return to
 * defaults after a JSON round trip. toOrder parses such JSON back and, like the stored-order
 * readers, copies the pay type into the static NomOrderInfo.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable {
    public static final int ORDER_TYPE_NORMAL = 0;// 正常购物订单
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;// 货币充值订单
	public static final int ORDER_TYPE_RECHARGE_WALLET = 2;// 钱包充值订单
	private String itemName = "";
	private long totalFee = 0;
	private String orderId = "";
	private String callbackInfo = "";
	private String callbackUrl = "";
	private String sProductId = "";
	/**
	 * CNY stays only when no init runs; both init methods overwrite it with whatever is passed.
	 */
	private String sCurrentcyType = "CNY";
	private int orderType = 0;
	/**
	 * Zero until setPayType; neither init sets it, so readers call setPayType after init.
	 */
	private int payType;// 支付类型
	private long actualPay = 0;// 实际支付金额
	private long currencyPay = 0;// 货币充值金额
	private long walletPay = 0;// 商品支付金额
	private long walletBalance = 0;// 钱包通宝余额

	/**
	 * Computed for each new instance at construction; an instance restored by Java deserialization
	 * keeps its serialized value instead.
	 */
	private long gameId = IUtils.getMiddleAppid();
	private boolean appFlag = false;// 游戏是否存在

	public void init(int orderType, String productid, String itemName,
			long totalFee, String orderId, String callbackInfo,
			String callbackUrl, String sCurrentcyType) {
		this.orderType = orderType;
		this.sProductId = productid;
		this.itemName = itemName;
		this.totalFee = totalFee;
		this.orderId = orderId;
		this.callbackInfo = callbackInfo;
		this.callbackUrl = callbackUrl;
		this.sCurrentcyType = sCurrentcyType;
	}

    /**
     * Same as the other init but leaves sProductId as it was.
     */
    public void init(int orderType, String itemName, long totalFee,
                            String orderId, String callbackInfo, String callbackUrl,
              String sCurrentcyType) {
        this.orderType = orderType;
        this.itemName = itemName;
        this.totalFee = totalFee;
        this.orderId = orderId;
        this.callbackInfo = callbackInfo;
        this.callbackUrl = callbackUrl;
        this.sCurrentcyType = sCurrentcyType;
    }

    /**
     * 设置支付方式
     * 
     * @param payType
     */
	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * 获取支付方式
	 * 
	 * @return 支付方式
	 */
	public int getPayType() {
		return payType;
	}

    public String getProductName() {
        return itemName;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setTotalFee(long totalFee) {
		this.totalFee = totalFee;
	}

	public long getActualPay() {
		return actualPay;
	}

	public void setActualPay(long actualPay) {
		this.actualPay = actualPay;
	}

	public long getCurrencyPay() {
		return currencyPay;
	}

	public void setCurrencyPay(long currencyPay) {
		this.currencyPay = currencyPay;
	}

	public long getWalletPay() {
		return walletPay;
	}

	public void setWalletPay(long walletPay) {
		this.walletPay = walletPay;
	}

	public long getWalletBalance() {
		return walletBalance;
	}

	public void setWalletBalance(long walletBalance) {
		this.walletBalance = walletBalance;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public boolean getAppFlag() {
		return appFlag;
	}

	public void setAppFlag(boolean appFlag) {
		this.appFlag = appFlag;
	}

	public long getGameId() {
		return this.gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getProductId() {
		return this.sProductId;
	}

	public void setProductId(String productId) {
		this.sProductId = productId;
	}

	public String getCurrentcyType() {
		return sCurrentcyType;
	}

	public void setCurrentcyType(String CurrentcyType) {
		this.sCurrentcyType = CurrentcyType;
	}

	/**
	 * The result is never empty: at worst it is the JSON of an empty object.
	 */
	public String toOrderJson() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("orderType", orderType);
			jObject.put("sProductId", sProductId);
			jObject.put("itemName", itemName);
			jObject.put("totalFee", totalFee);
			jObject.put("orderId", orderId);
			jObject.put("callbackInfo", callbackInfo);
			jObject.put("callbackUrl", callbackUrl);
			jObject.put("sCurrentcyType", sCurrentcyType);
			jObject.put("payType", payType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	/**
	 * Parsed values are written into this instance's fields as well as into the returned object,
	 * so calling it replaces this order's data. On a parse error neither is changed and a default
	 * OrderInfo is returned.
	 */
	public OrderInfo toOrder(String orderJson) {
		OrderInfo orderInfo = new OrderInfo();
		try {
			JSONObject object = new JSONObject(orderJson);
			orderType = object.optInt("orderType");
			sProductId = object.optString("sProductId");
			itemName = object.optString("itemName");
			totalFee = object.optLong("totalFee");
			orderId = object.optString("orderId");
			callbackInfo = object.optString("callbackInfo");
			callbackUrl = object.optString("callbackUrl");
			sCurrentcyType = object.optString("sCurrentcyType");
			orderInfo.init(orderType, sProductId, itemName, totalFee, orderId,
					callbackInfo, callbackUrl, sCurrentcyType);
			orderInfo.setPayType(object.optInt("payType"));
			// Besides the returned order, the parsed pay type also becomes the process-wide
			// NomOrderInfo pay type.
			NomOrderInfo.setPayType(object.optInt("payType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfo;
	}
}
