/*
 * Carries one payment request from the game to the channel's ICharger as public fields; nothing is
 * validated or copied. The shorter constructor leaves mProductId and mCurrentcyType null, so a
 * charger that reads mProductId gets null unless the longer constructor was used.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/** One payment as the game asked for it, and the listener that hears its order and result. */
public class PayInfo {
    public String itemName;
    public int unitPrice;
    public int defaultCount;
    public String callbackUrl;
    public String callbackInfo;
    public String mProductId;
    public String mCurrentcyType;
    public NEOnlinePayResultListener payCallback;

    public PayInfo(String itemName, int unitPrice, int defaultCount, String callbackUrl, String callbackInfo,
                   NEOnlinePayResultListener listener) {
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = listener;
    }

    /**
     * Delegates to the shorter constructor, so unitName is stored as itemName; it then keeps
     * itemID and itemType in their own fields.
     */
    public PayInfo(String unitName, String itemID, String itemType, int unitPrice, int defaultCount,
                   String callbackUrl, String callbackInfo, NEOnlinePayResultListener listener) {
        this(unitName, unitPrice, defaultCount, callbackUrl, callbackInfo, listener);
        this.mProductId = itemID;
        this.mCurrentcyType = itemType;
    }
}
