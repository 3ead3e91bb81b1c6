/*
 * Bridges a payment web page's JavaScript to the SDK: the page calls finish or notify with a
 * result code, which closes the hosting activity and reports to the listener fetched from
 * NePayFragment when this object was built.
 */
package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.LogHelper;

public class NPDrateNorJSAPI {
    private Activity mActivity;
    private NPDrateNorListener s2pListener;

    public NPDrateNorJSAPI(Activity activity) {
        mActivity = activity;
        s2pListener = NePayFragment.getNPS2PListener();
    }

    /**
     * Exposed to page JavaScript; the activity is closed before the listener is told, and code 0
     * is reported as success while any other value, negative included, is reported as a failure
     * carrying that code.
     */
    @JavascriptInterface
    public void finish(String msg, int code) {
        LogHelper.log("NPDrateNorJSAPI finish: msg = " + msg + " code = " + code);
        mActivity.finish();
        if (code == 0) {
            s2pListener.onSuccess(code, "NPDrateNor UnionPay Succeed.");
        } else {
            s2pListener.onFail(code, "NPDrateNor UnionPay Failed.");
        }
    }

    /**
     * Behaves the same as finish, so the page may report its result under either name.
     */
    @JavascriptInterface
    public void notify(String msg, int code) {
        LogHelper.log("NPDrateNorJSAPI notify: msg = " + msg + " code = " + code);
        mActivity.finish();
        if (code == 0) {
            s2pListener.onSuccess(code, "NPDrateNor UnionPay Succeed.");
        } else {
            s2pListener.onFail(code, "NPDrateNor UnionPay Failed.");
        }
    }
}
