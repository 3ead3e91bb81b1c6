/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here. The WeChat app
 * is not installed unless a test says so (WXAPIFactory.setWXAppInstalled); a response comes back
 * only in an intent that a test hands to IWXAPI.handleIntent, as WXAPIFactory.responseIntent builds it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /**
     * The SDK's IWXAPI also has calls such as openWXApp, sendResp and unregisterApp, which this
     * stub leaves out.
     */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
