/*
 * Runs one payment of the current order. onCreate asks the SDK server for pay info, and the
 * reply's instructions, API token and API url drive the next step. For Alipay or WeChat a Payment
 * is built and given to PaymentManager. For any other type a card form is shown, the card is
 * authenticated, and a page at the instructions url is loaded with the card token. Every outcome
 * handled here ends in finishWith, which closes the activity and reports to NePayFragment's
 * listener.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.dratenor.sdk.PaymentManager;
import com.dratenor.sdk.models.Payment;
import com.dratenor.sdk.requests.RequestManager;
import com.dratenor.sdk.requests.requests.CardAuthenticationRequest;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.dratenor.NPDrateNorJSAPI;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.HashMap;

/**
 * A DrateNor payment of the current order (extra "type": 1001 Alipay when absent, 1002 WeChat,
 * 1003 UnionPay). The SDK server gives the payment's instructions (GET_PAY_INFO). Alipay and WeChat
 * go through DrateNor's PaymentManager, which answers this activity; UnionPay authenticates the
 * card with the DrateNor API, then its page ends the payment through window.NPDrateNor. The result
 * goes to the pay dialog's listener.
 */
public class NeDrateNorActivity extends Activity implements PaymentManager.PaymentManagerEventListener {
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_drate_nor_activity"));
        // A missing extra defaults to 1001, Alipay. Any value other than 1001 or 1002, for example
        // 1003, maps to provider NONE and takes the card path.
        type = getIntent().getIntExtra("type", 1001);
        final PaymentManager manager = new PaymentManager();
        final Payment.PaymentProvider provider = type == 1001 ? Payment.PaymentProvider.ALIPAY
                : type == 1002 ? Payment.PaymentProvider.WECHAT : Payment.PaymentProvider.NONE;
        IPW request = new IPW();
        // The server learns the method through the id PaymentManager gives the provider, NONE
        // included, followed by the order id.
        request.writeU32(manager.getMethodId(provider));
        request.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        new ComReq().request(this, 7, false, request, NPSdkProtocol.GET_PAY_INFO_REQ, NPSdkProtocol.GET_PAY_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                // A failed request, or a nonzero leading status byte, ends the payment with code 3
                // before any field is read.
                if (!result || reader.readU8() != 0) {
                    finishWith(3, "NPDrateNor pay info failed.");
                    return;
                }
                // The first string is read only to skip it. The next three reads must stay in this
                // order: instructions, API token, API url.
                reader.readUTF8AsStringWithULEB128Length();
                String instructions = reader.readUTF8AsStringWithULEB128Length();
                String apiToken = reader.readUTF8AsStringWithULEB128Length();
                String apiUrl = reader.readUTF8AsStringWithULEB128Length();
                // On the card path the instructions string is used as the url of the page to open.
                if (provider == Payment.PaymentProvider.NONE) {
                    showCardForm(apiToken, apiUrl, instructions);
                    return;
                }
                Payment payment = new Payment();
                payment.activity = NeDrateNorActivity.this;
                payment.setType(provider);
                // The total fee is cast to int, which drops any fraction. The currency is sent as
                // the decimal text of the currency type number.
                payment.setAmount((int) NomOrderInfo.getTotalFee());
                payment.setCurrency(String.valueOf(NomOrderInfo.getCurrentcyType()));
                payment.setInstructions(instructions);
                // Nothing more happens here; the activity ends only when onPaymentSuccess or
                // onPaymentFailure calls finishWith.
                manager.pay(payment);
            }
        });
    }

    private View find(String id) {
        return findViewById(ResourceUtils.getResourceId(this, id));
    }

    /** The card is authenticated with the DrateNor API; its token opens the UnionPay page. */
    private void showCardForm(final String apiToken, final String apiUrl, final String pageUrl) {
        // The form stays visible until a card token arrives. Each tap on pay builds a new request
        // from the card number currently typed and the order id.
        find("card_form").setVisibility(View.VISIBLE);
        find("pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> body = new HashMap<>();
                body.put("CardNumber", ((EditText) find("card_number")).getText().toString());
                body.put("OrderId", NomOrderInfo.getOrderId());
                CardAuthenticationRequest request = new CardAuthenticationRequest(apiToken, false);
                request.setRequestManager(new RequestManager(apiToken, apiUrl));
                request.setCallback(new CardAuthenticationRequest.Callback() {
                    @Override
                    public void onSuccess(final String creditCardToken) {
                        // The page is opened through runOnUiThread because a WebView must be
                        // touched on the main thread. finishWith does its own posting, so
                        // onFailure calls it directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openUnionPayPage(pageUrl, creditCardToken);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        finishWith(3, "NPDrateNor card authentication failed.");
                    }
                });
                request.setRequestBody(body);
            }
        });
    }

    private void openUnionPayPage(String pageUrl, String cardToken) {
        find("card_form").setVisibility(View.GONE);
        WebView web = (WebView) find("web");
        web.setVisibility(View.VISIBLE);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // The loaded page reaches NPDrateNorJSAPI under the name NPDrateNor. The order and card
        // query parameters are appended to whatever query pageUrl already has.
        web.addJavascriptInterface(new NPDrateNorJSAPI(this), "NPDrateNor");
        web.loadUrl(Uri.parse(pageUrl).buildUpon().appendQueryParameter("order", NomOrderInfo.getOrderId())
                .appendQueryParameter("card", cardToken).build().toString());
    }

    /** Ends the payment: the pay dialog hears it is over (close_wx_pay_) and its result. */
    private void finishWith(final int code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The broadcast is limited to this app's package, and its action carries the
                // middle app id, so only receivers in this app that registered for that id get it.
                sendBroadcast(new Intent("close_wx_pay_" + IUtils.getMiddleAppid()).setPackage(getPackageName()));
                // Finishing comes before the listener call, so the listener runs while the
                // activity is already finishing.
                finish();
                // Only code 0 counts as success. Every failure path in this activity passes 3.
                if (code == 0) {
                    NePayFragment.getNPS2PListener().onSuccess(code, msg);
                } else {
                    NePayFragment.getNPS2PListener().onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onPaymentSuccess(Payment payment, HashMap<String, Object> body) {
        finishWith(0, "NPDrateNor payment succeeded.");
    }

    @Override
    public void onPaymentFailure(Payment payment) {
        finishWith(3, "NPDrateNor payment failed.");
    }
}
