/*
 * Holds the arguments of one extended payment as public mutable fields, set once by the
 * constructor and read by the channel that handles the payment. The listener passed in becomes
 * payCallback, through which that channel reports the order and the result.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/** A payment with an item code and remainder, for a channel's IPayExtend. */
public class PayExtendInfo {
    public int unitPrice;
    public String unitName;
    public String itemCode;
    public String itemRemain;
    public int defaultCount;
    public String callbackUrl;
    public String callbackInfo;
    public NEOnlinePayResultListener payCallback;

    public PayExtendInfo(int unitPrice, String unitName, String itemCode, String itemRemain, int defaultCount,
                         String callbackUrl, String callbackInfo, NEOnlinePayResultListener listener) {
        this.unitPrice = unitPrice;
        this.unitName = unitName;
        this.itemCode = itemCode;
        this.itemRemain = itemRemain;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = listener;
    }
}
