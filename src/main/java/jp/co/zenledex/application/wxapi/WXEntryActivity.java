/*
 * Takes WeChat's answer to an authorization request and routes it by the answer's state field. A
 * bind answer becomes a broadcast inside this package. A successful login answer sends its code on
 * to fetch a token. A failed login reports a localized message to the login listener. The activity
 * finishes right after handing over its intent, so it never stays on screen.
 */
package jp.co.zenledex.application.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a login or bind request (WeChat opens <package>.wxapi.WXEntryActivity):
 * a login's code goes to the SDK server through WeiXinLogin, a bind's code to the bind screen by
 * broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent WeChat delivered and calls back onReq or onResp on this
        // activity.
        WXAPIFactory.createWXAPI(this, WXfg.APPID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only authorization answers are handled; any other response type is ignored.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        boolean ok = auth.errCode == BaseResp.ErrCode.ERR_OK;
        // The bind state is checked before the result, so a failed bind is reported through the
        // broadcast and never through the login listener.
        if (WeiXinLogin.STATE_BIND.equals(auth.state)) {
            // setPackage keeps the broadcast inside this app. Only a successful bind attaches the
            // code as the credential extra.
            Intent result = new Intent(IUtils.transName(ok ? "WX_BIND_SUCCESS" : "WX_BIND_FAILED")).setPackage(getPackageName());
            sendBroadcast(ok ? result.putExtra("credential", auth.code) : result);
        } else if (ok) {
            new WeiXinLogin().getAccesssToken(auth.code);
        } else {
            // A failed login does not send its code anywhere. The listener gets only the localized
            // failure text.
            NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(this, "toastmsg_wechatlogin_fail"));
        }
    }
}
