/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here. The WeChat app
 * is not installed unless a test says so (WXAPIFactory.setWXAppInstalled); a response comes back
 * only in an intent that a test hands to IWXAPI.handleIntent, as WXAPIFactory.responseIntent builds it:
 * to <package>.wxapi.WXEntryActivity for a login, <package>.wxapi.WXPayEntryActivity for a payment,
 * with the extData of the last payment request.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    private static final String EXTRA_RESP_TYPE = "stand-in.wxapi.resp.type";
    private static final String EXTRA_RESP_ERR_CODE = "stand-in.wxapi.resp.errCode";
    private static final String EXTRA_RESP_CODE = "stand-in.wxapi.resp.code";
    private static final String EXTRA_RESP_STATE = "stand-in.wxapi.resp.state";
    private static final String EXTRA_RESP_EXT_DATA = "stand-in.wxapi.resp.extData";
    /** The lowest API level that a stand-in WeChat app reports when it is installed. */
    private static final int INSTALLED_API_LEVEL = 0x22000001;

    private static volatile boolean sInstalled = false;
    /** Requests handed to an installed WeChat app, in order. */
    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

    /** For tests only: whether the WeChat app is on this device. */
    public static void setWXAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** For tests only: the intent with which the WeChat app answers this app's request of this type. */
    public static Intent responseIntent(Context context, int type, int errCode) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi."
                + (type == 1 ? "WXEntryActivity" : "WXPayEntryActivity"));
        synchronized (sentRequests) {
            for (int i = sentRequests.size() - 1; type == 5 && i >= 0; i--) {
                if (sentRequests.get(i) instanceof PayReq) {
                    intent.putExtra(EXTRA_RESP_EXT_DATA, ((PayReq) sentRequests.get(i)).extData);
                    break;
                }
            }
        }
        return intent.putExtra(EXTRA_RESP_TYPE, type).putExtra(EXTRA_RESP_ERR_CODE, errCode);
    }

    /** For tests only: the intent with which the WeChat app answers a login request. */
    public static Intent authResponseIntent(Context context, int errCode, String code, String state) {
        return responseIntent(context, 1, errCode).putExtra(EXTRA_RESP_CODE, code).putExtra(EXTRA_RESP_STATE, state);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Ignores the id and registers nothing, unlike the SDK, which registers the app id
                // with WeChat.
                return sInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed level, where the SDK reports the level of the WeChat app actually
                // installed.
                return sInstalled ? INSTALLED_API_LEVEL : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (sInstalled) {
                    sentRequests.add(req);
                }
                return sInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_RESP_CODE);
                    auth.state = intent.getStringExtra(EXTRA_RESP_STATE);
                    resp = auth;
                } else if (type == 5) {
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra(EXTRA_RESP_EXT_DATA);
                    resp = pay;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
