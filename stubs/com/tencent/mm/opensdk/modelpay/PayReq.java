/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here. The WeChat app
 * is not installed unless a test says so (WXAPIFactory.setWXAppInstalled); a response comes back
 * only in an intent that a test hands to IWXAPI.handleIntent, as WXAPIFactory.responseIntent builds it.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    /** Handed back unchanged in the payment's PayResp. */
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
