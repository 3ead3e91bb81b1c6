package com.netease.npsdk.pay;

import android.app.Activity;

import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;

/**
 * Pays through the way the pay dialog chose: 16 WeChat, 2 Alipay and 256 Gash on the web pay
 * pages. Samsung (1024) has no payment code here: it fails at once.
 */
public class NPPayInterface {
    private static final NPPayInterface INSTANCE = new NPPayInterface();

    public static NPPayInterface instance() {
        return INSTANCE;
    }

    /**
     * listener hears every outcome, including an unsupported type.
     */
    public void pay(Activity activity, int payType, NPPayListener listener) {
        if (payType == 16) {
            WXPay.instance().wxPay(activity, listener);
        } else if (payType == 2 || payType == 256) {
            NPWebPay.instance().pay(activity, payType, listener);
        } else {
            // Unknown types, Samsung's 1024 among them, fail synchronously with 3, before pay
            // returns.
            listener.payFail(3, "pay type " + payType + " is not supported");
        }
    }
}
