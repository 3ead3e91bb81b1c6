/*
 * Checks under Robolectric how PaymentManager and CardAuthenticationRequest report outcomes.
 * Payment results reach a test activity's listener methods, and each one is tagged when it arrived
 * off the main looper. Card requests go to a MockWebServer that answers them in queue order. Every
 * wait has a deadline, either by idling the main looper or by a latch, so a missing callback fails
 * an assertion instead of hanging the run.
 */
package com.dratenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dratenor.sdk.models.Payment;
import com.dratenor.sdk.requests.RequestManager;
import com.dratenor.sdk.requests.requests.CardAuthenticationRequest;
import com.netease.nusdk.SdkTestSupport;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** DrateNor payments: Alipay, WeChat Pay and card authentication, each through PaymentManager or its request. */
@RunWith(RobolectricTestRunner.class)
public class DrateNorPaymentTest {

    /** The game's activity, which hears payment results. */
    public static class PayingActivity extends Activity implements PaymentManager.PaymentManagerEventListener {
        /**
         * Each callback is recorded as one string, so a single comparison checks the kind, the
         * payment id, the message and the thread.
         */
        final List<String> results = new ArrayList<>();
        /**
         * The latch counts to one, so the first callback releases result(); any later callbacks
         * still append to results.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onPaymentSuccess(Payment payment, HashMap<String, Object> body) {
            // The suffix is empty on the main looper, so an expected "[success:42:Error code is
            // 0]" also proves the call ran on the UI thread.
            results.add("success:" + payment.getId() + ":" + body.get("message") + thread());
            done.countDown();
        }

        @Override
        public void onPaymentFailure(Payment payment) {
            results.add("failure:" + payment.getId() + thread());
            done.countDown();
        }

        /**
         * Returns ":off the UI thread" whenever the current thread's looper is not the main one,
         * including on a thread with no looper.
         */
        private static String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "" : ":off the UI thread";
        }

        /** The result, once the UI thread has run it. */
        String result() throws InterruptedException {
            // Runs queued main-looper work every 10 ms for up to five seconds. Results posted to
            // the paused Robolectric main looper only run when it is idled. After the deadline it
            // returns whatever arrived, which may be "[]".
            long until = System.currentTimeMillis() + 5000;
            while (done.getCount() > 0 && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return results.toString();
        }
    }

    /**
     * Every payment gets id 42, which each expected result string contains, and is tied to the
     * activity that hears its result.
     */
    private Payment payment(PayingActivity activity, Payment.PaymentProvider provider, String instructions) {
        Payment payment = new Payment();
        payment.activity = activity;
        payment.setId(42);
        payment.setType(provider);
        payment.setInstructions(instructions);
        return payment;
    }

    @Test
    public void methodIdsFollowTheProvider() {
        PaymentManager manager = new PaymentManager();
        // Each provider maps to a fixed method id: 24 for Alipay, 1066 for WeChat and 0 for NONE.
        assertEquals(24, manager.getMethodId(Payment.PaymentProvider.ALIPAY));
        assertEquals(1066, manager.getMethodId(Payment.PaymentProvider.WECHAT));
        assertEquals(0, manager.getMethodId(Payment.PaymentProvider.NONE));
    }

    @Test
    public void alipayAnsweredUnpaidReachesOnPaymentFailure() throws Exception {
        PayingActivity activity = Robolectric.setupActivity(PayingActivity.class);
        new PaymentManager().pay(payment(activity, Payment.PaymentProvider.ALIPAY, "order=1"));
        // The Alipay answer in this environment is not a payment, so the single callback is a
        // failure for id 42 on the UI thread.
        assertEquals("[failure:42]", activity.result());
    }

    @Test
    public void weChatResultBroadcastReachesTheListener() throws Exception {
        // Without WeChat, the payment fails at once.
        PayingActivity without = Robolectric.setupActivity(PayingActivity.class);
        // Until the WeChat app is flagged as installed, a WeChat payment goes straight to
        // onPaymentFailure without sending a request.
        new PaymentManager().pay(payment(without, Payment.PaymentProvider.WECHAT, "appid=wx123&prepayid=pre0"));
        assertEquals("[failure:42]", without.result());

        // The installed flag and sentRequests are static, so the finally block resets both to keep
        // other tests from seeing them.
        WXAPIFactory.setWXAppInstalled(true);
        try {
            PayingActivity activity = Robolectric.setupActivity(PayingActivity.class);
            new PaymentManager().pay(payment(activity, Payment.PaymentProvider.WECHAT,
                    "appid=wx123&partnerid=p1&prepayid=pre9&package=Sign%3DWXPay&noncestr=n&timestamp=1700000000&sign=s"));
            // Waits up to five seconds for the request. If none was sent, get(0) below throws and
            // fails the test.
            long until = System.currentTimeMillis() + 5000;
            while (WXAPIFactory.sentRequests.isEmpty() && System.currentTimeMillis() < until) {
                Thread.sleep(10);
            }
            PayReq sent = (PayReq) WXAPIFactory.sentRequests.get(0);
            assertEquals("pre9", sent.prepayId);
            // The instructions are URL-encoded query text: Sign%3DWXPay reaches the PayReq as
            // Sign=WXPay, so values are decoded before they are sent.
            assertEquals("Sign=WXPay", sent.packageValue);
            // The app id from the instructions is also saved to default shared preferences under
            // wechat_app_id.
            assertEquals("wx123", PreferenceManager.getDefaultSharedPreferences(activity).getString("wechat_app_id", null));

            // WeChat returns to the app's entry screen, which hands DrateNor's result on to DrateNor's.
            Activity entry = SdkTestSupport.open(shadowOf(SdkTestSupport.open(WXAPIFactory.responseIntent(activity, 5, 0))).getNextStartedActivity());
            // The result from the library's entry screen is delivered through the main looper, so
            // it is idled once before checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isFinishing());
            // This reads results directly rather than through result(), because the idle above has
            // already run the listener.
            assertEquals("[success:42:Error code is 0]", activity.results.toString());
        } finally {
            WXAPIFactory.setWXAppInstalled(false);
            WXAPIFactory.sentRequests.clear();
        }
    }

    /**
     * The RequestManager is pointed at the mock server's root, and the callback records either the
     * token or "failure" and then releases the latch.
     */
    private CardAuthenticationRequest cardRequest(MockWebServer server, final List<String> results, final CountDownLatch done) {
        CardAuthenticationRequest request = new CardAuthenticationRequest("api-token", false);
        request.setRequestManager(new RequestManager("api-token", server.url("/").toString()));
        request.setCallback(new CardAuthenticationRequest.Callback() {
            @Override
            public void onFailure() {
                results.add("failure");
                done.countDown();
            }

            @Override
            public void onSuccess(String creditCardToken) {
                results.add(creditCardToken);
                done.countDown();
            }
        });
        return request;
    }

    @Test
    public void cardAuthenticationGivesTheTokenOrFails() throws Exception {
        MockWebServer server = new MockWebServer();
        // Three answers are queued and used in order by the three requests below: a token JSON, a
        // body that is not JSON, and a 500 status.
        server.enqueue(new MockResponse().setBody("{\"CardAuthentication\":{\"CreditCardToken\":{\"Value\":\"tok_123\"}}}"));
        server.enqueue(new MockResponse().setBody("this is not json"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        server.start();
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("CardNumber", "4111111111111111");
            // Each round gets a fresh list and latch, so the second and third rounds each prove
            // that their own answer ends in onFailure.
            for (String expected : new String[]{"tok_123", "failure", "failure"}) {
                List<String> results = new ArrayList<>();
                CountDownLatch done = new CountDownLatch(1);
                // Setting the body is the only step before waiting, so this call is what sends the
                // request.
                cardRequest(server, results, done).setRequestBody(body);
                assertTrue(done.await(10, TimeUnit.SECONDS));
                assertEquals(expected, results.get(0));
            }
            // takeRequest returns the earliest recorded request, the one that got the token. Its
            // path, its Authorization header holding the bare token, and the card number in its
            // JSON body are checked.
            RecordedRequest first = server.takeRequest();
            assertEquals("/v1/card/authenticate", first.getPath());
            assertEquals("api-token", first.getHeader("Authorization"));
            assertEquals("4111111111111111", new JSONObject(first.getBody().readUtf8()).getString("CardNumber"));
        } finally {
            // Shutting down in finally frees the server's port even when an assertion fails.
            server.shutdown();
        }
    }
}
