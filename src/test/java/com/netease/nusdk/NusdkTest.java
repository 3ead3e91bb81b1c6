/*
 * Calls the NEOnlineHelper facade as a game would, with resetSdk selecting the simulated channel
 * and StubAdapterFactory, against a local SdkServer. The login, pay and init listeners record
 * every callback as a string in "heard", and tests wait on its contents with waitFor, which idles
 * the main looper between checks. Each test gets a forgotten SDK, a new server and a new activity;
 * init must run first, since it registers the login listener and waits for "init:success". The
 * last test class swaps the channel factory through manifest metadata to record lifecycle calls.
 */
package com.netease.nusdk;

import static com.netease.nusdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePaymentListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.sfonline.stub.StubAdapterFactory;
import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.usercenter.NeUserCenterApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** The SDK facade as the game calls it, against the stand-in server, on the simulated channel. */
@RunWith(RobolectricTestRunner.class)
public class NusdkTest {
    private SdkServer server;
    private Activity activity;
    /**
     * Synchronized so an add from a callback thread and a read from the test thread cannot
     * interleave mid-operation.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The game's login listener. */
    private final NEOnlineLoginListener loginListener = new NEOnlineLoginListener() {
        public void onLoginSuccess(NEOnlineUser user, Object cp) {
            // Entries look like "login:4FF036A13254EAFE:Hero:cp": channel user id, nickname and
            // the value passed to login.
            heard.add("login:" + user.getChannelUserId() + ":" + user.getNickName() + ":" + cp);
        }

        public void onLogout(Object cp) {
            heard.add("logout:" + cp);
        }

        public void onSwitchAccount(NEOnlineUser user, Object cp) {
            heard.add("switch:" + user.getChannelUserId());
        }

        public void onLoginFailed(String message, Object cp) {
            heard.add("failed:" + message);
        }
    };

    /** The game's pay listener. */
    private final NEOnlinePaymentListener payListener = new NEOnlinePaymentListener() {
        // Each order id is recorded so the pay test can match every key of server.orders to a
        // callback.
        public void onOderNo(String orderId) {
            heard.add("order:" + orderId);
        }

        public void onSuccess(Object msg) {
            heard.add("paid");
        }

        public void onFailed(String msg, Object cp) {
            // Unpaid orders arrive here with StubAdapterFactory.UNPAID; refused orders arrive with
            // the server's refusal message.
            heard.add("payFailed:" + msg);
        }

        public void onCancel(Object cp) {
            heard.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        server = SdkTestSupport.server();
        activity = SdkTestSupport.gameActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() throws Exception {
        // onCreate is called before the login listener is set; the wait below times out after ten
        // seconds if init answers with any tag other than "success".
        NEOnlineHelper.onCreate(activity, new NEOnlineInitListener() {
            @Override
            public void onResponse(String msgTag, String msg) {
                heard.add("init:" + msgTag);
            }
        });
        NEOnlineHelper.setLoginListener(activity, loginListener);
        waitFor(() -> heard.contains("init:success"));
    }

    /**
     * On the simulated channel login shows an alert; the negative button makes the login succeed
     * and the positive one makes it fail.
     */
    private void loginAs(int button) throws Exception {
        NEOnlineHelper.login(activity, "cp");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void initAnswersSuccessAndFillsTheAgreementUrls() throws Exception {
        // The URL is static and outlives tests, so it is emptied first to make the wait see init
        // fill it.
        NeUserCenterApi.PRIVACY_POLICY_URL = "";
        init();
        waitFor(() -> !NeUserCenterApi.PRIVACY_POLICY_URL.isEmpty());
        assertEquals(server.baseUrl() + "/pages/privacy.html", NeUserCenterApi.PRIVACY_POLICY_URL);
        assertEquals(server.baseUrl() + "/pages/agreement.html", NeUserCenterApi.USER_AGREEMENT_URL);
    }

    @Test
    public void simulatedLoginGivesTheUserWithTheServersProfileAndSendsTheNotice() throws Exception {
        // A profile keyed by channel user id gives that user a nickname and an avatar URL on
        // login.
        server.profiles.put("4FF036A13254EAFE", new String[]{"Hero", server.baseUrl() + "/avatars/b.png"});
        init();
        loginAs(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !heard.isEmpty() && heard.get(heard.size() - 1).startsWith("login:"));
        assertEquals("login:4FF036A13254EAFE:Hero:cp", heard.get(heard.size() - 1));
        assertEquals(server.baseUrl() + "/avatars/b.png", OnlineUserStore.getInstance().user.getUserAvatar());
        waitFor(() -> !server.loginNotices.isEmpty());
        // The notice is three parts joined by slashes: A1001, the channel and the channel user id.
        assertEquals("A1001/SIMCHANNEL/4FF036A13254EAFE", server.loginNotices.get(0));
    }

    @Test
    public void simulatedLoginFailureAndLogoutReachTheGame() throws Exception {
        init();
        loginAs(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> heard.contains("failed:Fail"));
        NEOnlineHelper.logout(activity, "bye");
        waitFor(() -> heard.contains("logout:bye"));
        // A failed login sends no notice.
        assertTrue(server.loginNotices.isEmpty());

        // A later login from another screen asks on that screen.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Activity second = SdkTestSupport.gameActivity();
        NEOnlineHelper.login(second, "cp");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The dialog's context wraps the second activity, showing the alert is built on the screen
        // that asked.
        assertSame(second, ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void everyPayEntryCreatesAnOrderThatStaysUnpaid() throws Exception {
        init();
        // Each of the five entries yields one order callback and one failure, so heard holds 1
        // init entry plus 5 × 2 = 11 entries.
        NEOnlineHelper.pay(activity, 600, "s1", "r1", "cp", 1, "desc", "gem_1", payListener);
        NEOnlineHelper.pay(activity, 300, "s1", 2, "r1", "cp", payListener);
        NEOnlineHelper.charge(activity, "gems", 100, 3, "vip", "r1", payListener);
        NEOnlineHelper.payExtend(activity, 900, "s1", "r1", "o1", "cp", "score", 1, "desc", "gem_9", payListener);
        NEOnlineHelper.payExtend(activity, 200, "s1", "r1", "o2", 1, "desc", "gem_2", payListener);
        waitFor(() -> heard.size() == 11);
        assertEquals(5, server.orders.size());
        for (String orderId : server.orders.keySet()) {
            assertTrue(heard.contains("order:" + orderId));
        }
        assertEquals(5, Collections.frequency(heard, "payFailed:" + StubAdapterFactory.UNPAID));
        // The item id of the first entry, and the charge entry's price times its count.
        assertTrue(server.orders.containsValue("r1/600"));
        assertTrue(server.orders.containsValue("/300"));
    }

    @Test
    public void refusedOrdersReachThePayListenerAsFailures() throws Exception {
        init();
        // An amount of 0 is refused: heard is then "init:success" and the failure at index 1.
        NEOnlineHelper.pay(activity, 0, "s1", 1, "r1", "cp", payListener);
        waitFor(() -> heard.size() == 2);
        assertEquals("payFailed:创建订单失败", heard.get(1));
        // With payment closed on the server, the next order is refused with a different message at
        // index 2, and neither attempt creates an order.
        server.payClosed = true;
        NEOnlineHelper.pay(activity, 100, "s1", 1, "r1", "cp", payListener);
        waitFor(() -> heard.size() == 3);
        assertEquals("payFailed:支付已关闭", heard.get(2));
        assertTrue(server.orders.isEmpty());
    }

    /** A channel that records which of its stub's lifecycle methods are called. */
    public static class RecordingChannel extends StubAdapterFactory {
        /**
         * Static because the SDK builds the channel itself from the class name in metadata, so the
         * test can reach the record only through the class.
         */
        public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public IActivityStub activityStub() {
            // Each call on the proxy records the method name and returns null, which works for
            // void methods; one returning a primitive would throw when null is unboxed.
            return (IActivityStub) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IActivityStub.class}, (proxy, method, args) -> {
                        calls.add(method.getName());
                        return null;
                    });
        }
    }

    @Test
    public void lifecycleReachesTheChannelsMatchingStubMethod() throws Exception {
        RecordingChannel.calls.clear();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Set before init so the SDK builds RecordingChannel instead of the StubAdapterFactory
        // that resetSdk put there.
        info.applicationInfo.metaData.putString("NUSDK_ADAPTER_FACTORY", RecordingChannel.class.getName());
        init();
        NEOnlineHelper.onStart(activity);
        NEOnlineHelper.onResume(activity);
        NEOnlineHelper.onPause(activity);
        NEOnlineHelper.onStop(activity);
        NEOnlineHelper.onRestart(activity);
        NEOnlineHelper.onDestroy(activity);
        NEOnlineHelper.onActivityResult(activity, 1, 2, null);
        // Eight calls: onCreate from init plus the seven lifecycle calls below, in the same order.
        waitFor(() -> RecordingChannel.calls.size() == 8);
        assertEquals("[onCreate, onStart, onResume, onPause, onStop, onRestart, onDestroy, onActivityResult]",
                RecordingChannel.calls.toString());
    }

    @Test
    public void nplAuthSendsItsBroadcastAndReportsTheLogin() throws Exception {
        init();
        final List<Intent> broadcasts = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("nefriend.nplauth.A1001.SIMCHANNEL"));
        NEOnlineUser user = new NEOnlineUser("SIMCHANNEL", "42", "u", "t", "", "", "A1001");
        NERequestNplAuth.doRequestNplAuth(activity, user, "cp", true, loginListener, 0);
        // With no profile on the server, the nickname comes back as "player-" plus the user id,
        // here "player-42".
        waitFor(() -> !broadcasts.isEmpty() && heard.contains("login:42:player-42:cp"));
        assertEquals("t", broadcasts.get(0).getStringExtra("token"));
        // getLongExtra returns the default 0 when the extra is missing, so a nonzero value shows a
        // player id was sent.
        assertTrue(broadcasts.get(0).getLongExtra("playerId", 0) != 0);
    }

    @Test
    public void exitAndExtendNeedAChannelExpansion() throws Exception {
        init();
        // Exit with a null listener must return without throwing, and extend returns null for this
        // channel.
        NEOnlineHelper.exit(activity, null);
        assertNull(NEOnlineHelper.extend(activity, "share", Collections.emptyMap()));
        assertEquals("YES", NEOnlineHelper.getData(activity, "isUserCenterExist", null));
        assertEquals("https://avatars.example/avatar/default/026/200", NEOnlineHelper.getData(activity, "userAvatar", null));
        assertTrue(NEOnlineHelper.isMusicEnabled(activity));
    }
}
