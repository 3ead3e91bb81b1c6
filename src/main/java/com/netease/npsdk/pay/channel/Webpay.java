package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.nusdk.utils.Utils;

import java.util.UUID;

/**
 * A payment on the web pay pages (1 Alipay, 2 and 4 other web channels, 3 Gash): a window with the
 * pay-type page (NPConst.SELECT_PAY_TYPE), which talks to the app through window.NPSDK
 * (APaymentJSAPI). The page hands back this payment's key with its result, so that only this
 * payment's page can end it.
 */
public class Webpay {
    public Context context;
    public Dialog wappayUIWindow;
    private final NPPayListener listener;
    private final int type;
    /**
     * Random for each payment. The page returns it with its result, and verifyWebPayKey refuses a
     * result carrying another payment's key.
     */
    private final String key = UUID.randomUUID().toString();
    private WebView webView;

    public Webpay(Context context, NPPayListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        // The constructor opens the page itself.
        startWebPay(0);
    }

    /** Opens the pay page, after delayMillis. */
    public void startWebPay(int delayMillis) {
        // WebView and Dialog must be made on the main thread, hence the post even with a delay of
        // 0.
        Utils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                // The page's script reaches APaymentJSAPI as window.NPSDK.
                webView.addJavascriptInterface(new APaymentJSAPI(Webpay.this), "NPSDK");
                // appendQueryParameter encodes each value and keeps any query already in the URL.
                webView.loadUrl(Uri.parse(NPConst.SELECT_PAY_TYPE).buildUpon()
                        .appendQueryParameter("type", String.valueOf(type))
                        .appendQueryParameter("order", NomOrderInfo.getOrderId())
                        .appendQueryParameter("key", key).build().toString());
                wappayUIWindow = new Dialog(context);
                wappayUIWindow.setContentView(webView);
                // Showing a dialog over a finishing activity throws BadTokenException. A
                // non-activity context is shown as is.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    wappayUIWindow.show();
                }
            }
        }, delayMillis);
    }

    public boolean verifyWebPayKey(String encodedKey) {
        // Exact match; null gives false.
        return key.equals(encodedKey);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The page's result: 0 paid, 2 cancelled, anything else failed. The page calls in on the
     * WebView's bridge thread, so the result goes to the listener on the main thread.
     */
    public void invokeCallback(final int code) {
        // Posted to the main thread because listener code may touch the UI.
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    // On success the message is the order id.
                    listener.paySuccess(NomOrderInfo.getOrderId());
                } else {
                    // Every code other than 0 and 2 becomes 3: page result 5 gives payFail(3, "web
                    // pay result 5").
                    listener.payFail(code == 2 ? 2 : 3, "web pay result " + code);
                }
            }
        });
    }
}
