/*
 * Tests npsdk's account binding screen. Before each test, the game starts against a fake SDK
 * server and a guest logs in through quick login. The test then opens the screen and drives each
 * bind route through its result callback: Facebook and Google return activity results, WeChat
 * returns an auth response intent, and the email and phone route goes through a web page. A later
 * Facebook login with the bound token must return the guest's own account. A second test points
 * requests at an unreachable address, so the screen's retry panel appears, and then checks that a
 * retry loads the list.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.base.NELuaAdaper;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import jp.co.zenledex.application.AppActivity;
import sdkserver.AccountService;
import sdkserver.SdkServer;

/** npsdk's account screen, opened from the game as "userCenter" after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkBindTest {
    private SdkServer server;
    private AppActivity game;
    private AccountService.Account account;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.forgetSdk();
        server = SdkTestSupport.server();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Quick login would otherwise go to whatever server URL was configured before the test
        // server was picked up.
        SdkTestSupport.waitFor(() -> NPConst.REQUEST_SERVER_URL.startsWith(server.baseUrl()));
        new BaseFragment().onQuickLogin();
        SdkTestSupport.waitFor(() -> !UserInfo.getSessionId().isEmpty());
        // The guest login creates the only account on the fresh server, so the first entry is that
        // guest.
        account = server.accountService.accounts.values().iterator().next();
    }

    @After
    public void tearDown() {
        server.stop();
        // The WeChat-installed flag is static fake state, so it is reset for the next test.
        WXAPIFactory.setWXAppInstalled(false);
    }

    private NeBindAccountActivity openAccountScreen() {
        NEOnlineHelper.setData(game, "userCenter", null);
        // Robolectric only records the started activity, so the screen is built from the captured
        // intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NeBindAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NeBindAccountActivity.class, intent).setup().get();
    }

    private static GridView list(Activity screen) {
        return screen.findViewById(ResourceUtils.getResourceId(screen, "bind_list"));
    }

    /** The row for this login type: its view, as the list shows it. */
    private static View row(Activity screen, int position) {
        GridView grid = list(screen);
        // A null convertView makes the adapter build a fresh row, which reflects the adapter's
        // current data on every call.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String state(Activity screen, int position) {
        return ((TextView) row(screen, position).findViewById(ResourceUtils.getResourceId(screen, "bind"))).getText().toString();
    }

    private static void tap(View view) throws Exception {
        // Runs main-looper work due within the next 1.1 seconds of fake time before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        SdkTestSupport.waitFor(() -> true);
    }

    @Test
    public void accountScreenListsAndBindsEachWay() throws Exception {
        NeBindAccountActivity screen = openAccountScreen();
        SdkTestSupport.waitFor(() -> list(screen).getAdapter() != null);
        // The email and phone login (101) comes first, then Facebook, Google and WeChat; none bound.
        assertEquals(4, list(screen).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("Bind", state(screen, i));
        }

        tap(row(screen, 1));
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result carries the same token that the later Facebook login uses, so both resolve to
        // the same Facebook user.
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, LoginManager.loginResult(new AccessToken("fb-bind", "fb-app", "fb-user")));
        SdkTestSupport.waitFor(() -> "Bound".equals(state(screen, 1)));

        // Google's screen closed without a result is a cancel.
        tap(row(screen, 2));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(ResourceUtils.getString(screen, "toastmsg_google_login_cancle"), ShadowToast.getTextOfLatestToast());
        tap(row(screen, 2));
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(google, Activity.RESULT_OK,
                GoogleSignIn.signInResult(new GoogleSignInAccount("g2", "Gus", "gus@example.org", "google-bind")));
        SdkTestSupport.waitFor(() -> "Bound".equals(state(screen, 2)));

        WXAPIFactory.setWXAppInstalled(true);
        tap(row(screen, 3));
        // The WeChat reply arrives as an auth response intent marked with the bind state, not as
        // an activity result.
        SdkTestSupport.open(WXAPIFactory.authResponseIntent(screen, 0, "wx-bind", WeiXinLogin.STATE_BIND));
        SdkTestSupport.waitFor(() -> "Bound".equals(state(screen, 3)));
        // Each successful bind adds an entry on the server's copy of the guest account.
        assertTrue(account.bound.containsAll(java.util.Arrays.asList(7, 8, 9)));

        tap(row(screen, 0));
        Intent web = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The email and phone route opens a web page started for result, with template 2 as an
        // intent extra.
        assertEquals(2, web.getIntExtra("template", 0));
        NeWebViewActivity page = Robolectric.buildActivity(NeWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(ResourceUtils.getResourceId(page, "web"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(NPConst.BIND_URL + "?template=2&bind=1"));
        page.bindSuccess();
        // The page's result is passed back by hand, because Robolectric does not deliver it from
        // the built page to the screen.
        shadowOf(screen).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Bound", state(screen, 0));

        // A Facebook login with the bound account is the guest's account.
        NELuaAdaper.logout("bye");
        NPUserCenter.instance().loginWithFacebook(game);
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, LoginManager.loginResult(new AccessToken("fb-bind", "fb-app", "fb-user")));
        SdkTestSupport.waitFor(() -> UserInfo.getLoginType() == 8);
        // Logging in with the Facebook token bound earlier yields the guest's uid rather than a
        // new account.
        assertEquals(account.uid, UserInfo.getUserId());
    }

    @Test
    public void networkErrorShowsTheRetryPanel() throws Exception {
        String serverUrl = NPConst.REQUEST_SERVER_URL;
        // Nothing listens on port 1 of the loopback address, so the list request fails and the
        // retry panel appears.
        NPConst.REQUEST_SERVER_URL = "http://127.0.0.1:1/payserver/fs/service";
        NeBindAccountActivity screen = openAccountScreen();
        View retry = screen.findViewById(ResourceUtils.getResourceId(screen, "time_out_layout"));
        SdkTestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // A bind that ends before the list has come (the screen was made again) leaves the list to the server.
        shadowOf(screen).callOnActivityResult(NeBindAccountActivity.BIND_ACCOUNT_RESULT, Activity.RESULT_OK, new Intent().putExtra("bindSuccess", true));

        NPConst.REQUEST_SERVER_URL = serverUrl;
        // The URL is restored first, so the retry goes to the test server.
        tap(retry);
        SdkTestSupport.waitFor(() -> list(screen).getAdapter() != null);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
