/*
 * Drives the game's pay flow end to end under Robolectric. The game activity starts against a
 * local SdkServer, and the Lua pay entry opens the pay dialog. A pay type row is chosen and Pay is
 * tapped. The outcome is read from the calls Cocos2dxLuaJavaBridge records for Lua function id 9.
 * Billing answers, the WeChat installed flag and the recorded bridge calls are static, so setUp
 * and tearDown reset them around each test.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.dratenor.NPDrateNorJSAPI;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.pay.NeDrateNorActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.base.NELuaAdaper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import jp.co.zenledex.application.AppActivity;
import sdkserver.SdkServer;

/** Payments on the npsdk channel, from the game's Lua pay entry to the result its Lua function gets. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkPayTest {
    /**
     * This id is passed to NELuaAdaper.pay, and the game's result comes back as a bridge call
     * starting with "9:".
     */
    private static final int LUA_PAY = 9;
    /**
     * These are child indexes inside the dialog's sdk_pay_button group, which holds seven rows.
     * Index 3 has no name here and is not used.
     */
    private static final int GOOGLE = 0, WECHAT = 1, ALIPAY_WEB = 2, DRATENOR_ALIPAY = 4, DRATENOR_WECHAT = 5, DRATENOR_CARD = 6;
    private SdkServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // forgetSdk runs before the server starts in each test, so one test's SDK state does not
        // carry into the next.
        SdkTestSupport.forgetSdk();
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() {
        // tearDown restores billing to unavailable with no products, no owned purchases and no
        // pending purchase. storeSells and the Google tests change these.
        server.stop();
        WXAPIFactory.setWXAppInstalled(false);
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, Collections.<SkuDetails>emptyList());
        BillingClient.setTestOwnedPurchases(Collections.<Purchase>emptyList());
        BillingClient.setTestPurchase(null);
    }

    private void startGame() {
        // Both lists are cleared before the activity starts, so the wait below sees only what this
        // start fills in.
        Cocos2dxLuaJavaBridge.calls.clear();
        LoginInfo.mListPayTypes.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Startup is done once seven pay types have arrived, one for each dialog row.
        waitFor(() -> LoginInfo.mListPayTypes.size() == 7);
    }

    private void storeSells(String productId) throws Exception {
        // The store answers OK with one in-app product priced 1.99 USD. 1990000 micros divided by
        // 1000000 gives 1.99.
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.OK, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"" + productId + "\",\"type\":\"inapp\",\"price\":\"$1.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":1990000}")));
    }

    /**
     * Wraps InterruptedException in AssertionError so helpers and lambdas can wait without a
     * throws clause.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            SdkTestSupport.waitFor(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the text after "9:" of the last call for function 9 that is not a release, or null
     * if there is none. For example, "9:500" gives "500". substring(2) depends on the one-digit
     * id.
     */
    private static String payResult() {
        String last = null;
        for (String call : Cocos2dxLuaJavaBridge.calls.toArray(new String[0])) {
            if (call.startsWith(LUA_PAY + ":") && !call.endsWith("released")) {
                last = call.substring(2);
            }
        }
        return last;
    }

    /** The game pays 1.99 USD for one gem pack; the pay dialog shows. */
    private View payDialog() {
        // The amount is in hundredths: 199 is shown as 1.99 in pay_amount, with the currency in
        // pay_title.
        NELuaAdaper.pay(199, "Gem pack", "gem_100", "USD", 1, "cb-info", "cb-url", LUA_PAY);
        // The dialog fragment is added and its view is built asynchronously, so this waits for
        // both before reading the view.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("NePayFragment") != null
                && ((DialogFragment) game.getFragmentManager().findFragmentByTag("NePayFragment")).getView() != null);
        SdkTestSupport.assertLayoutWidth(game, "NePayFragment", 320);
        // Each call opens a new dialog and returns that dialog's root view.
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("NePayFragment")).getView();
    }

    private View view(View root, String id) {
        return root.findViewById(ResourceUtils.getResourceId(game, id));
    }

    /** Chooses the pay type in this row and taps Pay. */
    private void payWith(View dialog, int row) {
        ((ViewGroup) view(dialog, "sdk_pay_button")).getChildAt(row).performClick();
        // Main-looper time is advanced 600 ms after the row click, so work the click posts with a
        // delay up to that long runs before Pay is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view(dialog, "ok").performClick();
        waitFor(() -> true);
    }

    @Test
    public void dialogShowsTheOrderAndCancelOrBackReportACancel() throws Exception {
        startGame();
        View dialog = payDialog();
        // There is one row for each of the seven pay types that startGame waited for.
        assertEquals(7, ((ViewGroup) view(dialog, "sdk_pay_button")).getChildCount());
        assertEquals("1.99", ((TextView) view(dialog, "pay_amount")).getText().toString());
        assertEquals("USD", ((TextView) view(dialog, "pay_title")).getText().toString());
        String orderId = NomOrderInfo.getOrderId();
        // Opening the dialog has already created the order on the server and stored it locally.
        assertTrue(server.orders.containsKey(orderId));
        assertEquals(orderId, BoltrendOrder.getInstance(game).getOrderInfo().getOrderId());

        // The cancel button reports 600 to the game and takes the order off the pending list,
        // which the loop checks.
        view(dialog, "cancle").performClick();
        waitFor(() -> "600".equals(payResult()));
        for (com.netease.npsdk.base.OrderInfo pending : BoltrendOrder.getInstance(game).getOrderList()) {
            assertFalse(orderId.equals(pending.getOrderId()));
        }

        // Old calls are cleared so payResult reflects only the second dialog.
        Cocos2dxLuaJavaBridge.calls.clear();
        payDialog();
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("NePayFragment")).getDialog()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the dialog reports the same 600 as the cancel button.
        waitFor(() -> "600".equals(payResult()));
    }

    @Test
    public void googlePlayIsUnpaidUntilTheStoreSellsAndTheServerVerifies() throws Exception {
        startGame();
        // The store is still unavailable from tearDown's defaults, so Google Play ends in 500 once
        // its activity is destroyed.
        payWith(payDialog(), GOOGLE);
        Intent google = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(GooglePayActivity.class, google).setup().destroy();
        waitFor(() -> "500".equals(payResult()));

        storeSells("gem_100");
        // This purchase has token "forged". It reaches the server's verify path, yet the game gets
        // 500 and the token is never consumed.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"gem_100\",\"purchaseToken\":\"forged\",\"purchaseState\":1}", "forged"));
        payWith(payDialog(), GOOGLE);
        Robolectric.buildActivity(GooglePayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        waitFor(() -> "500".equals(payResult()) && server.received.contains("/fs/service:86"));
        assertFalse(BillingClient.consumedTokens.contains("forged"));

        // Calls are cleared so that the waits below cannot match the earlier 500.
        Cocos2dxLuaJavaBridge.calls.clear();
        BillingClient.setTestOwnedPurchases(Collections.<Purchase>emptyList());
        // A store purchase the server verifies gives 200, is consumed by its token, and finishes
        // the pay activity.
        BillingClient.setTestPurchase(BillingClient.storePurchase("gem_100", "token-1"));
        payWith(payDialog(), GOOGLE);
        GooglePayActivity pay = Robolectric.buildActivity(GooglePayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> "200".equals(payResult()));
        assertTrue(BillingClient.consumedTokens.contains("token-1"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ownedPurchaseIsVerifiedAndConsumedAfterLogin() throws Exception {
        // The product and the owned purchase are set before startGame, so they are in place when
        // the SDK starts.
        storeSells("gem_500");
        BillingClient.setTestOwnedPurchases(Collections.singletonList(BillingClient.storePurchase("gem_500", "owned-1")));
        startGame();
        new BaseFragment().onQuickLogin();
        // The owned purchase is verified exactly once and consumed after login, and login yields a
        // positive user id.
        waitFor(() -> BillingClient.consumedTokens.contains("owned-1"));
        assertEquals(1, server.payService.verifiedPurchases.size());
        assertTrue(UserInfo.getUserId() > 0);
    }

    @Test
    public void weChatPayNeedsTheAppThenReportsItsResult() throws Exception {
        startGame();
        // Without the WeChat app, WeChat Pay fails with 500 before any request is sent.
        payWith(payDialog(), WECHAT);
        waitFor(() -> "500".equals(payResult()));

        Cocos2dxLuaJavaBridge.calls.clear();
        WXAPIFactory.setWXAppInstalled(true);
        View dialog = payDialog();
        payWith(dialog, WECHAT);
        waitFor(() -> !WXAPIFactory.sentRequests.isEmpty());
        // The prepay id comes from the test server, whose ids start with "wx-prepay-".
        assertTrue(((PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1)).prepayId.startsWith("wx-prepay-"));
        // A WeChat pay answer with code -2 leaves no pay result for the game, so the same dialog
        // is paid again below.
        SdkTestSupport.open(WXAPIFactory.responseIntent(game, 5, -2));
        waitFor(() -> true);
        assertNull(payResult());

        payWith(dialog, WECHAT);
        // A WeChat pay answer with code 0 reports 200 to the game.
        SdkTestSupport.open(WXAPIFactory.responseIntent(game, 5, 0));
        waitFor(() -> "200".equals(payResult()));

        // A prepay the server refuses reaches the game as a failure.
        Cocos2dxLuaJavaBridge.calls.clear();
        dialog = payDialog();
        // payClosed is set after the dialog opens, so only the prepay request is refused, and that
        // ends in 500.
        server.payClosed = true;
        payWith(dialog, WECHAT);
        waitFor(() -> "500".equals(payResult()));
    }

    /** The web pay window's page, once the game has chosen web pay. */
    private WebView webPayPage() {
        payWith(payDialog(), ALIPAY_WEB);
        // Once the main looper is idle, the newest dialog's first content child is taken as the
        // pay page's WebView.
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page calls in on the WebView's bridge thread, as on a device. */
    private static void pageCalls(WebView web, java.util.function.Consumer<APaymentJSAPI> call) {
        // Fetches the object registered as "NPSDK" and calls it on a separate "JavaBridge"
        // HandlerThread, off the main thread.
        APaymentJSAPI api = (APaymentJSAPI) shadowOf(web).getJavascriptInterface("NPSDK");
        android.os.HandlerThread bridge = new android.os.HandlerThread("JavaBridge");
        bridge.start();
        new android.os.Handler(bridge.getLooper()).post(() -> call.accept(api));
    }

    @Test
    public void webPayPageStartsACodaPaymentAndItsResultReachesTheGame() throws Exception {
        startGame();
        // A success without this payment's key is a failure.
        pageCalls(webPayPage(), api -> api.finishWebPay("{\"result\":0}"));
        waitFor(() -> "500".equals(payResult()));
        Cocos2dxLuaJavaBridge.calls.clear();
        // finishGashView with code 0 and an unknown value is also reported as 500.
        pageCalls(webPayPage(), api -> api.finishGashView(0, "forged"));
        waitFor(() -> "500".equals(payResult()));

        Cocos2dxLuaJavaBridge.calls.clear();
        WebView web = webPayPage();
        // The key comes from the query of the URL the page loaded, and a successful finish must
        // send it back.
        String key = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("key");
        // startWebPay makes the WebView load the payment provider's begin URL, carrying a txn_id
        // that starts with "txn-".
        pageCalls(web, api -> api.startWebPay("{\"payCode\":\"ALIPAY\",\"subPayCode\":\"\",\"countryCode\":\"CN\",\"callback\":\"paid\"}"));
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("txn_id=txn-"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://airtime.codapayments.com/airtime/begin?"));
        // Finishing with result 0 and the matching key reports 200.
        pageCalls(web, api -> api.finishWebPay("{\"result\":0,\"key\":\"" + key + "\",\"ext\":{\"payCode\":\"ALIPAY\"}}"));
        waitFor(() -> "200".equals(payResult()));
    }

    @Test
    public void drateNorAlipayIsUnpaidWeChatReportsAndTheCardPays() throws Exception {
        startGame();
        // The Alipay row through NeDrateNorActivity ends unpaid, so the game gets 500.
        payWith(payDialog(), DRATENOR_ALIPAY);
        Robolectric.buildActivity(NeDrateNorActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        waitFor(() -> "500".equals(payResult()));

        Cocos2dxLuaJavaBridge.calls.clear();
        WXAPIFactory.setWXAppInstalled(true);
        payWith(payDialog(), DRATENOR_WECHAT);
        Robolectric.buildActivity(NeDrateNorActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // A prepay id starting with "dn-" marks the request as coming from the card library's
        // WeChat flow rather than the SDK's "wx-prepay-" one.
        waitFor(() -> !WXAPIFactory.sentRequests.isEmpty()
                && ((PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1)).prepayId.startsWith("dn-"));
        // WeChat answers the app's entry screen, which hands DrateNor's answer on to DrateNor's.
        SdkTestSupport.open(shadowOf(SdkTestSupport.open(WXAPIFactory.responseIntent(game, 5, 0))).getNextStartedActivity());
        // The answer is routed through the app's entry screen and then the library's own, and it
        // reaches the game as 200.
        waitFor(() -> "200".equals(payResult()));

        Cocos2dxLuaJavaBridge.calls.clear();
        payWith(payDialog(), DRATENOR_CARD);
        NeDrateNorActivity card = Robolectric.buildActivity(NeDrateNorActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The card form becomes visible only after the activity has loaded, so the wait comes
        // before the number is typed.
        waitFor(() -> card.findViewById(ResourceUtils.getResourceId(card, "card_form")).getVisibility() == View.VISIBLE);
        ((EditText) card.findViewById(ResourceUtils.getResourceId(card, "card_number"))).setText("4111111111111111");
        card.findViewById(ResourceUtils.getResourceId(card, "pay")).performClick();
        WebView page = card.findViewById(ResourceUtils.getResourceId(card, "web"));
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page URL carries only the card's last four digits, so 4111111111111111 appears as
        // card-1111.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("card=card-1111"));
        ((NPDrateNorJSAPI) shadowOf(page).getJavascriptInterface("NPDrateNor")).finish("ok", 0);
        waitFor(() -> "200".equals(payResult()));
    }
}
