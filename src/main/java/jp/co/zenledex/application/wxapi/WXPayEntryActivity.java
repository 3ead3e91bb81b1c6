package jp.co.zenledex.application.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratenor.sdk.WeChat;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.utils.IUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment (WeChat opens <package>.wxapi.WXPayEntryActivity). A DrateNor
 * payment's answer goes on to DrateNor's own entry screen; after npsdk's WeChat Pay, the pay dialog
 * hears that WeChat answered (close_wx_pay_), and WXPay's listener the result (0 paid, -2
 * cancelled, else failed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXfg.APPID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only answers of type 5 are cast to PayResp and handled. Any other type returns here.
        if (resp.getType() != 5) {
            return;
        }
        if (WeChat.EXT_DATA.equals(((PayResp) resp).extData)) {
            // The incoming intent is copied, so DrateNor's screen gets WeChat's extras unchanged.
            // Returning skips npsdk's broadcast and listener for this payment.
            startActivity(new Intent(getIntent()).setClass(this, com.dratenor.sdk.wxapi.WXPayEntryActivity.class));
            return;
        }
        // The app id in the action and the package limit mean only this app's pay dialog hears it.
        sendBroadcast(new Intent("close_wx_pay_" + IUtils.getMiddleAppid()).setPackage(getPackageName()));
        NPPayListener listener = WXPay.instance().getResultListener();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.paySuccess(NomOrderInfo.getOrderId());
        } else {
            // -2 becomes 2 and every other error becomes 3.
            listener.payFail(resp.errCode == -2 ? 2 : 3, "WeChat Pay " + resp.errCode);
        }
    }
}
