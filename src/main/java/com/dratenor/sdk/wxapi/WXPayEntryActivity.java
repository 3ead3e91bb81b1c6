/*
 * Receives WeChat SDK callbacks for payment results and passes them on inside the app. On
 * creation, and again on each new intent, the activity hands its intent to an IWXAPI instance,
 * which calls onReq or onResp back on this same object. A payment response becomes a local
 * broadcast that carries the error code as a string, and then the activity closes itself. Any
 * other response type leaves it open.
 */
package com.dratenor.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("WXPayEntryActivity",
                "-----------------------------------------------onCreate TRIGGERED------------------------");

        super.onCreate(savedInstanceState);
        // wechat app ID
        iwxApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, PreferenceManager.getDefaultSharedPreferences(WXPayEntryActivity.this).getString("wechat_app_id", ""));

        iwxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("WXPayEntryActivity",
                "-----------------------------------------------onNewIntent TRIGGERED------------------------");

        super.onNewIntent(intent);
        // Replacing the stored intent keeps a later getIntent() in step with the intent just
        // handled.
        setIntent(intent);
        iwxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WXPayEntryActivity",
                "-----------------------------------------------onReq TRIGGERED------------------------");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: payment response
        if (baseResp.getType() == 5) {
            Log.d("WXPayEntryActivity",
                    "-----------------------------------------------onResp TRIGGERED------------------------");

            String errorCode = String.valueOf(baseResp.errCode);

            Intent intent = new Intent("com.dratenor.sdk.wechat_broadcast_message").putExtra("error_code", errorCode);

            // A local broadcast reaches only receivers in this app's process that registered with
            // LocalBroadcastManager for this action, and they read the code from the error_code
            // extra.
            LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent);

            finish();
        }
    }

}
