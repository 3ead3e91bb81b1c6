/*
 * Bridges a payment web page's JavaScript to the Webpay service. The page calls the
 * @JavascriptInterface methods to report results, restart, read config or start a Coda payment.
 * Each result entry point dismisses the service's wappayUIWindow, clears that field and then calls
 * svc.invokeCallback with a code. A code of 0 stands only when svc.verifyWebPayKey accepts the key
 * the page returns. startWebPay sends the order details to the server with ComReq, then notifies
 * the page through notifyWeb and, on success, loads the Coda URL into the service's WebView on the
 * UI thread.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.helper.SharedPreferencesHelper;
import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class APaymentJSAPI {

    /**
     * Service that owns the payment window, the WebView and the result callback; every entry point
     * here works through it.
     */
    private Webpay svc;
    /**
     * Taken from svc.context in the constructor; startWebPay and notifyWeb cast it to Activity to
     * reach the UI thread, so it must be one.
     */
    private Context mContext;

    /**
     * Constructor
     *
     * @param svc {@link Webpay} service objet
     */
    public APaymentJSAPI(Webpay svc) {
        this.svc = svc;
        mContext = svc.context;
    }

    /**
     * Reports the payment result: success (0) if the key verifies, otherwise 3.
     */
    @JavascriptInterface
    public void notify(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI notify: #encodedKey=" + encodedKey);
        // The work is posted to a Handler, so it runs after this JavaScript call returns rather
        // than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The result depends only on the key: a null key or one the service rejects gives
                // 3, and a verified key gives 0.
                if (encodedKey == null || !svc.verifyWebPayKey(encodedKey)) {
                    // Both branches dismiss and null the window before the callback, so a later
                    // entry point finds it null and skips dismissing.
                    if (svc.wappayUIWindow != null) {
                        svc.wappayUIWindow.dismiss();
                        svc.wappayUIWindow = null;
                    }
                    svc.invokeCallback(3);
                } else {
                    if (svc.wappayUIWindow != null) {
                        svc.wappayUIWindow.dismiss();
                        svc.wappayUIWindow = null;
                    }
                    svc.invokeCallback(0);
                }
            }
        });
    }

    public void settings() {
    }

    /**
     * Restarts the web payment
     */
    @JavascriptInterface
    public void retry() {
        // Posted like notify, so the restart happens after the page's call has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                svc.startWebPay(1000);
            }
        });
    }

    @JavascriptInterface
    public void finish(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI finish: #encodedKey=" + encodedKey + " #status=" + status);
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }

        // Starts as 3, so a missing, empty or unverified key, or a status outside 0 to 3, reports
        // 3.
        int ret = 3;
        if (!(encodedKey == null || encodedKey.isEmpty() || !svc.verifyWebPayKey(encodedKey))) {
            // page status -> callback result
            switch (status) {
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 2;
                    break;
                case 2:
                    ret = 3;
                    break;
                case 3:
                    ret = 1;
                    break;
                default:
                    break;
            }
        }
        // Unlike notify, this callback runs directly inside the JavaScript call, not through a
        // Handler.
        svc.invokeCallback(ret);
    }

    /** Ends a Gash payment; success (0) counts only with this payment's key, as in finish. */
    @JavascriptInterface
    public void finishGashView(int status, String encodedKey) {
        LogHelper.log("finishGashView,status :" + status);
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }
        // Only status 0 is checked against the key; any other status passes through unchanged, so
        // status 2 reports 2 whether or not the key verifies.
        final int finalPayResult = status == 0 && !svc.verifyWebPayKey(encodedKey) ? 3 : status;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                svc.invokeCallback(finalPayResult);
            }
        });

    }

    @JavascriptInterface
    public String getConfig(final String configs) {
        // Delegates to NPJSAPIManager with the service context cast to Activity, and hands its
        // string straight back to the page.
        return NPJSAPIManager.getInstance().getConfig((Activity) svc.context, configs);
    }

    /**
     * start codapay
     */
    @JavascriptInterface
    public void startWebPay(String json) {
        LogHelper.i("json = " + json);
        final String payCode;
        final String subPayCode;
        final String countryCode;
        final String currency;
        final String item;
        final String callback;

        // optString yields an empty string for absent keys, so a missing callback only turns
        // notifyWeb into a no-op; only invalid JSON throws, and then no request is sent and the
        // page is never notified.
        try {
            JSONObject object = new JSONObject(json);
            payCode = object.optString("payCode");
            subPayCode = object.optString("subPayCode");
            countryCode = object.optString("countryCode");
            callback = object.optString("callback");

            JSONObject object1 = new JSONObject();
            // Currency and item details come from the current NomOrderInfo order, not from the
            // page's JSON.
            currency = NomOrderInfo.getCurrentcyType();
            object1.put("code", NomOrderInfo.getProductId());
            object1.put("name", NomOrderInfo.getProductName());
            DecimalFormat df = new DecimalFormat("0.00");
            // Total fee divided by 100 with two decimals: a fee of 12345 becomes "123.45" and 5
            // becomes "0.05".
            object1.put("price", df.format((NomOrderInfo.getTotalFee()) / 100.0));
            item = object1.toString();
            LogHelper.log("payCode = " + payCode + "subPayCode = " + subPayCode + "countryCode = "
                    + countryCode + "currency =" + currency + "item = " + item);
            IPW w = new IPW();
            // The five strings are written length-prefixed in a fixed order; reordering these
            // writes changes the request body.
            w.writeUTF8WithULEB128Length(payCode);
            w.writeUTF8WithULEB128Length(subPayCode);
            w.writeUTF8WithULEB128Length(countryCode);
            w.writeUTF8WithULEB128Length(currency);
            w.writeUTF8WithULEB128Length(item);

            ComReq cq = new ComReq();
            cq.request(
                    mContext, 7, false, w,
                    NPSdkProtocol.CODA_PAY_REQ, NPSdkProtocol.CODA_PAY_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR r, String notes) {
                            LogHelper.log("result++++++++" + result);
                            if (result) {
                                // Read sequentially: a u16 code and a message first, then the
                                // transaction id and order id only when the code is 0.
                                int code = r.readU16();
                                String msg = r.readUTF8AsStringWithULEB128Length();
                                if (code == 0) {
                                    // Every branch calls notifyWeb, so the page hears back whether
                                    // the request succeeded, was refused or failed on the network.
                                    notifyWeb(callback);
                                    String txnId = r.readUTF8AsStringWithULEB128Length();
                                    String orderId = r.readUTF8AsStringWithULEB128Length();
                                    LogHelper.d("local order = " + NomOrderInfo.getOrderId() + "server order ="
                                            + orderId);
                                    LogHelper.i("webPay", "code = " + code + " msg=" + msg);
                                    // The server's environment made the transaction: real ones are paid on
                                    // Coda's live site, test ones on its sandbox.
                                    final String codaHost = NPEnvironment.getInstance().getServerEnv() == NPEnvironment.ServerEnv.FORMAL
                                            ? "https://airtime.codapayments.com" : "https://sandbox.codapayments.com";
                                    final String codaUrl = codaHost + "/airtime/begin?type=3&txn_id=" + txnId + "&browser_type=mobile-web";
                                    LogHelper.i("coda_url =" + codaUrl);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // WebView calls must happen on the UI thread, hence
                                            // the runOnUiThread wrapper.
                                            svc.getWebView().loadUrl(codaUrl);

                                        }
                                    });
                                } else {
                                    // A nonzero code shows the server's message as a toast and
                                    // leaves the WebView on its current page.
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    notifyWeb(callback);
                                }
                            } else {
                                // result false means the request itself failed, so a generic
                                // network-error string is shown instead of a server message.
                                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                                LogHelper.log("get codapay txid failed");
                                notifyWeb(callback);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Calls the page's JavaScript function named callback, once the server has answered. */
    private void notifyWeb(final String callback) {
        // An empty name, which optString returns for a missing key, means the page asked for no
        // callback.
        if (callback == null || callback.isEmpty()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends "()" to the name, so callback "onPayDone" runs onPayDone(); passing null
                // discards the script's return value.
                svc.getWebView().evaluateJavascript(callback + "()", null);
            }
        });
    }

    @JavascriptInterface
    public void finishWebPay(String json) {
        LogHelper.i("finishWebpay, jsonStr = " + json);
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing result defaults to 3, the same code notify uses for an unverified key.
            int result = object.optInt("result", 3);
            // Success (0) counts only with this payment's key, as in notify and finish.
            final int finalPayResult = result == 0 && !svc.verifyWebPayKey(object.optString("key")) ? 3 : result;
            // The callback is posted, so the preferences write below runs first, within this call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    svc.invokeCallback(finalPayResult);
                }
            });

            // Only a verified success stores the chosen method, so a failed or unverified payment
            // never overwrites the remembered choice.
            if (finalPayResult == 0) {
                JSONObject extObject = object.optJSONObject("ext");
                if (extObject != null) {
                    String payCode = extObject.optString("payCode");
                    String subPayCode = extObject.optString("subPayCode");
                    String countryCode = extObject.optString("countryCode");

                    SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(mContext);
                    if (sp != null) {
                        // apply returns before the write reaches disk; an absent ext field is
                        // stored as an empty string.
                        sp.edit().putString("np_webpay_recent_pay_type", payCode)
                                .putString("np_webpay_recent_sub_pay_type", subPayCode)
                                .putString("np_webpay_recent_pay_country", countryCode).apply();
                    }
                }
            }

        } catch (JSONException e) {
            // Invalid JSON lands here after the window was already dismissed, so no callback is
            // invoked in that case.
            e.printStackTrace();
        }
    }

}
