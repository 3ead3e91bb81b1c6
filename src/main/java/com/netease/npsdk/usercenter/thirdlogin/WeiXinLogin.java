/*
 * Runs a WeChat sign-in. onLogin asks the installed WeChat app for authorization with a state
 * string and records that state in currentReqState. getAccesssToken sends the returned code to the
 * SDK server and parses the reply into a WeChat chunk and a third-party login chunk. Only when
 * both report result 0 are the session, user id and nickname written into UserInfo. Each outcome
 * is posted through sendMessage to mHandler, which calls NPUserCenter.hideAutoLogin, reports to
 * the login listener and shows a toast on errors.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.chunk.WXLoginChunk;
import com.netease.npsdk.usercenter.chunk.WXLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.ProtocolException;

public class WeiXinLogin
{
    /**
     * Static, so all instances share it; each onLogin call overwrites it with the state it sends,
     * and it stays unchanged when WeChat is not installed.
     */
    public static String currentReqState;// 当前登录请求参数state值

    /**
     * Values for SendAuth.Req.state; the one-argument onLogin always sends STATE_LOGIN, while the
     * two-argument overload sends whatever string the caller passes.
     */
    public static final String STATE_LOGIN = "boltrend_sdk";
    public static final String STATE_BIND = "boltrend_sdk_bind";
    public static final String STATE_SILENT_LOGIN = "boltrend_sdk_silent_login";//静默登录
    public static final String STATE_CHANGE_ACCOUNT = "boltrend_sdk_change_account";

    public static final int WX_LOGIN_SUCCESS = 1;
    public static final int WX_LOGIN_ERROR   = 2;
    public static final int NETWORK_ERROR    = 3;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * WeiXinLogin, so network results are handled on that thread; constructing it on a thread
     * without a Looper throws.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            NPUserCenter.hideAutoLogin();
            switch (msg.what)
            {
                case WX_LOGIN_SUCCESS:// 微信登录成功
                    // UserInfo was already filled by the response callback, so the NPUserInfo
                    // built below carries the new id, session and the nickname stored as both name
                    // and extend.
                    AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                    IUtils.setLoginFlag(true);
                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),
                            UserInfo.getUserName(), UserInfo.getSessionId(),UserInfo.getExtend());
                    NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
                    break;
                case WX_LOGIN_ERROR:// 微信失败
                    // msg.obj holds the server message or "", so an empty message falls back to
                    // the localized toastmsg_wechatlogin_fail text.
                    String errMsg = String.valueOf(msg.obj);
                    if (errMsg == null || errMsg.isEmpty())
                    {
                        errMsg = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                    Toast.makeText(IUtils.getContext(), errMsg, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    // The text passed in msg.obj is not read here; the same resource string is
                    // looked up again for both the toast and the listener.
                    Toast.makeText(IUtils.getContext(), ResourceUtils.getString(IUtils.getContext(),
                            "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(IUtils.getContext(),
                            "toastmsg_network_error"));
                    break;
                default:
                    NPUserCenter.instance().getLoginListener().loginFail(
                            ResourceUtils.getString(IUtils.getContext(),
                                            "toastmsg_wechatlogin_fail"));
                    break;
            }
        }
    };

    /**
     * 获取用户AccessToken
     *
     * @param code
     *            授权临时票据
     */
    public void getAccesssToken(String code)
    {
        // Body order is app id, an empty secret field, the authorization code, then the grant
        // type, each written as UTF-8 text prefixed with its ULEB128 length.
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(WXfg.APPID);
        w.writeUTF8WithULEB128Length(""); // the app secret stays on the server
        w.writeUTF8WithULEB128Length(code);

        w.writeUTF8WithULEB128Length("authorization_code");

        ComReq cq = new ComReq();
        cq.request(IUtils.getContext(), 1, false, w,
                NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_REQ,
                NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, IPR r, String notes)
                    {
                        LogHelper.log("getAccesssToken result = " + result);
                        String msg = "";
                        if (result)
                        {
                            // Registering parsers for both chunk ids lets a single parse of the
                            // payload yield the WeChat chunk and the login chunk together.
                            ProtocolParser parser = new ProtocolParser();
                            WXLoginChunkParser wxChunkParser = new WXLoginChunkParser();
                            parser.addChunkParser(
                                    NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP,
                                    wxChunkParser);

                            ThirdLoginChunkParser loginRespChunkParser = new ThirdLoginChunkParser();
                            parser.addChunkParser(NPSdkProtocol.THIRD_LOGIN_RESP,
                                    loginRespChunkParser);

                            try
                            {
                                ProtocolData protocolData = parser.parse(r.byteArray());

                                WXLoginChunk wxChunk = (WXLoginChunk) protocolData.get(
                                        NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP);
                                if (wxChunk != null)
                                {
                                    // msg keeps the latest server message, so a failure further
                                    // down reports the login chunk's text; for example,
                                    // wxChunk.result 0 with loginRespChunk.result 5 and msg "X"
                                    // posts WX_LOGIN_ERROR with "X".
                                    msg = wxChunk.msg;
                                    LogHelper.log("getAccesssToken registerChunk: #result=" + wxChunk.result
                                            + " #msg=" + wxChunk.msg);
                                    if (wxChunk.result == 0)
                                    {
                                        ThirdLoginChunk loginRespChunk = (ThirdLoginChunk) protocolData
                                                .get(NPSdkProtocol.THIRD_LOGIN_RESP);
                                        if (loginRespChunk != null)
                                        {
                                            LogHelper.log("getAccesssToken registerChunk: #result=" + loginRespChunk.result
                                                    + " #msg=" + loginRespChunk.msg);
                                            msg = loginRespChunk.msg;
                                            if (loginRespChunk.result == 0)
                                            {
                                                // Login type 7 marks a WeChat login; the nickname is
                                                // stored as both user name and extend, which the
                                                // handler passes on in NPUserInfo.
                                                UserInfo.setLoginType(7); //7:微信登录
                                                UserInfo.setSessionId(loginRespChunk.neSessionid);
                                                UserInfo.setUserId(loginRespChunk.neUserid);
                                                UserInfo.setUserName(wxChunk.nickname);
                                                UserInfo.setExtend(wxChunk.nickname);

                                                sendMessage(WX_LOGIN_SUCCESS, "");
                                                // Returning here skips the error dispatch below, so
                                                // a success posts exactly one message.
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (ProtocolException e)
                            {
                                // A ProtocolException from parse leaves msg as "" and falls
                                // through to the error dispatch.
                                e.printStackTrace();
                            }
                        }
                        // A notes value of "networkerror" takes priority and selects
                        // NETWORK_ERROR; otherwise WX_LOGIN_ERROR carries msg, which is "" when no
                        // chunk was found.
                        if (notes != null && notes.equals("networkerror"))
                        {
                            sendMessage(NETWORK_ERROR, ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error"));
                        } else
                        {
                            sendMessage(WX_LOGIN_ERROR, msg);
                        }
                    }
                });

    }

    private void sendMessage(int what, String error)
    {
        Message msg = new Message();
        msg.what = what;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    public void onLogin(Context context)
    {

        // The false argument turns off signature checking in the WeChat SDK; registerApp registers
        // the app id before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context,WXfg.APPID,false);
        api.registerApp(WXfg.APPID);
        //判断是否已经安装微信
        if (!api.isWXAppInstalled())
        {
            // When WeChat is missing, only a toast is shown: the login listener is not called and
            // currentReqState is not updated.
            Toast.makeText(context,
                    ResourceUtils.getString(context, "toastmsg_wechatlogin_notinstalled"),
                    Toast.LENGTH_LONG).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE_LOGIN;//登录
        currentReqState = STATE_LOGIN;
        api.sendReq(req);
    }

    /**
     * Same flow as onLogin(Context), but it sends and records the caller's state, for example
     * STATE_BIND or STATE_SILENT_LOGIN.
     */
    public void onLogin(Context context, String state)
    {

        IWXAPI api = WXAPIFactory.createWXAPI(context,WXfg.APPID,false);
        api.registerApp(WXfg.APPID);
        //判断是否已经安装微信
        if (!api.isWXAppInstalled())
        {
            Toast.makeText(context,
                    ResourceUtils.getString(context, "toastmsg_wechatlogin_notinstalled"),
                    Toast.LENGTH_LONG).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        currentReqState = state;
        api.sendReq(req);
    }
}
