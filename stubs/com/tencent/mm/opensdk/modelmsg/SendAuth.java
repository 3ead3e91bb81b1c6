/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here. The WeChat app
 * is not installed unless a test says so (WXAPIFactory.setWXAppInstalled); a response comes back
 * only in an intent that a test hands to IWXAPI.handleIntent, as WXAPIFactory.responseIntent builds it.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    /** WeChat's answer to a login request: the code to exchange, and the request's state. */
    public static class Resp extends BaseResp {
        /**
         * The SDK's SendAuth.Resp also carries url, lang and country; this stub has only code and
         * state.
         */
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
