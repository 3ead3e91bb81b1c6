/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here. The WeChat app
 * is not installed unless a test says so (WXAPIFactory.setWXAppInstalled); a response comes back
 * only in an intent that a test hands to IWXAPI.handleIntent, as WXAPIFactory.responseIntent builds it.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq. */
public class PayResp extends BaseResp {
    /** The request's extData. */
    public String extData;

    /**
     * The SDK's PayResp also carries prepayId and returnKey; this stub has only extData.
     */
    @Override
    public int getType() {
        return 5;
    }
}
