/*
 * Starts a WeChat in-app payment. wxPay stores the activity and listener on the shared instance,
 * then checks that WeChat is installed and new enough. Next, requestWXPrepayID asks the server for
 * a prepay order and turns the reply into a PayReq that is sent to WeChat through IWXAPI. Each
 * failure is posted through sendMessage to the handler, which shows a toast and calls payFail on
 * the stored listener. Because one instance holds that state, wxPay must run before any failure is
 * handled, and a new call replaces the previous payment's listener.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {
    public static final int WX_PAY_SUCCESS = 1; // 微信支付成功
    public static final int WX_PAY_ERROR = 2; // 微信支付错误
    public static final int NETWORK_ERROR = 3;
    private static WXPay instance;
    private Activity mActivity;
    private NPPayListener mResultListener = null;

    /**
     * new Handler() with no Looper binds to the thread that first calls instance(), so that thread
     * needs a Looper. Failures raised in the HTTP callback then reach the toast and listener on
     * that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NETWORK_ERROR) {

                Toast.makeText(mActivity,
                        ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG)
                        .show();
                mResultListener.payFail(NETWORK_ERROR,
                        ResourceUtils.getString(mActivity, "toastmsg_network_error"));
            } else if (msg.what == WX_PAY_ERROR) {
                String errorMsg = "请求微信支付失败";

                // Falls back to the fixed text when the posted message is null or empty, for
                // example when the server returns a non-zero code with an empty message.
                if (msg.obj != null && !String.valueOf(msg.obj).isEmpty()) {
                    errorMsg = String.valueOf(msg.obj);
                }
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                mResultListener.payFail(NETWORK_ERROR, errorMsg);
            }
        }
    };

    /** The listener of the payment in progress, which WeChat's answer goes to. */
    public NPPayListener getResultListener() {
        return mResultListener;
    }

    public static synchronized WXPay instance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    public void wxPay(Activity mActivity, NPPayListener listener) {
        // Both fields are stored before any check, because the handler reads them when reporting a
        // failure.
        this.mActivity = mActivity;
        this.mResultListener = listener;

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WXfg.APPID);
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

        // The install check comes first. Both this failure and a too-old WeChat post the same "not
        // installed" resource text.
        if (!api.isWXAppInstalled()) {
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(mActivity, "toastmsg_wechatpay_notinstalled"));
            return;
        }

        if (isPaySupported) {
            requestWXPrepayID(mActivity, api);
        } else {
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(mActivity, "toastmsg_wechatpay_notinstalled"));
        }
    }
	
    public void requestWXPrepayID(final Activity mActivity, final IWXAPI api) {
        final IPW prepayIDWriter = new IPW();
        // Seven strings are written in a fixed order, each UTF-8 with a ULEB128 length prefix:
        // trade type "APP", app id, an empty string, merchant id, another empty string, notify URL
        // and "5.1.4".
        prepayIDWriter.writeUTF8WithULEB128Length("APP");
        prepayIDWriter.writeUTF8WithULEB128Length(WXfg.APPID);
        prepayIDWriter.writeUTF8WithULEB128Length(""); // the app secret and the merchant key stay on the server
        prepayIDWriter.writeUTF8WithULEB128Length(WXfg.MCHID);
        prepayIDWriter.writeUTF8WithULEB128Length("");
        prepayIDWriter.writeUTF8WithULEB128Length(WXfg.NOTIFY_URL);
        prepayIDWriter.writeUTF8WithULEB128Length("5.1.4");

        LogHelper.log("requestWXPrepayID+++++++");
        final ComReq cReq = new ComReq();
        // The reply arrives asynchronously in response() as a success flag, a reader over the
        // response body and a notes string.
        cReq.request(mActivity, 7, false, prepayIDWriter, NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ,
                NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener() {
            @Override
            public void response(final boolean r, final IPR reader, final String notes) {
                LogHelper.log("requestWXPrepayID r:" + r + "   notes:" + notes);
                if (r) {
                    // The reply is read strictly in sequence: a 16-bit result code and a message,
                    // then, only when the code is 0, the prepay id, timestamp, signature and
                    // nonce.
                    final int resultcode = reader.readU16();

                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("requestWXPrepayID #resultcode=" + resultcode + " #msg=" + msg);
                    if (resultcode == 0) {
                        final String prepayID = reader.readUTF8AsStringWithULEB128Length();
                        final String timeStamp = reader.readUTF8AsStringWithULEB128Length();

                        final String signature = reader.readUTF8AsStringWithULEB128Length();

                        final String nonceStr = reader.readUTF8AsStringWithULEB128Length();
                        final PayReq req = new PayReq();
                        req.appId = WXfg.APPID;
                        req.partnerId = WXfg.MCHID;
                        req.prepayId = prepayID;
                        // The app id and partner id come from WXfg. The package value is the fixed
                        // "Sign=WXPay" that WeChat app payments use, and the signature comes from
                        // the server rather than being computed here.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.sign = signature;

                        // The sendReq result is only logged. The return skips the error post, so
                        // from here the payment outcome depends on WeChat, not on this callback.
                        final boolean sendReq = api.sendReq(req);
                        LogHelper.log("requestWXPrepayID sendReq = " + sendReq + " #errormsg=" + msg);
                        return;
                    }
                    // A non-zero result code posts the server's message, which the handler
                    // replaces with its default text if it is empty.
                    sendMessage(WX_PAY_ERROR, msg);
                } else {
                    // Whatever the notes say, a failed request posts the network-error resource
                    // text.
                    if (notes != null && notes.equals("networkerror")) {
                        sendMessage(NETWORK_ERROR, ResourceUtils.getString(WXPay.this.mActivity, "toastmsg_network_error"));
                    } else {
                        sendMessage(NETWORK_ERROR, ResourceUtils.getString(WXPay.this.mActivity, "toastmsg_network_error"));
                    }
                }
            }
        });

    }

    /**
     * The message carries the failure kind in what and the text in obj, and is posted to the
     * handler so the UI work leaves the callback's thread.
     */
    private void sendMessage(final int what, final String msg) {
        final Message localMessage = new Message();
        localMessage.what = what;
        localMessage.obj = msg;
        handler.sendMessage(localMessage);
    }
}
