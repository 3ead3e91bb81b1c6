/*
 * Drives the npsdk login screens under Robolectric the way the game does: each test starts the
 * game activity, waits for the login types to load, registers Lua function 8 for login answers,
 * then calls NELuaAdaper.login and taps through dialog fragments found by their tags. Results are
 * read back from Cocos2dxLuaJavaBridge.calls, where each entry is the function id, a colon, then a
 * JSON answer. The static login-type list and bridge record are cleared on every start, the SDK's
 * process-wide state is forgotten before each test, and the server and WeChat install flag are
 * reset afterwards.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.base.NELuaAdaper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.zenledex.application.AppActivity;
import sdkserver.SdkServer;

/** Logins on the npsdk channel (the shipped one), from the game's entry through the Lua bridge. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkLoginTest {
    /**
     * Must stay a single digit: lastLogin strips the prefix with substring(2), so "8:{...}"
     * becomes "{...}", while a two-digit id would leave its colon in front of the JSON.
     */
    private static final int LUA_LOGIN = 8;
    private SdkServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // Forgetting the process-wide state first keeps a singleton or user from the previous test
        // out of this one; what the SDK saved on the device is left for the quick-login restart to
        // find.
        SdkTestSupport.forgetSdk();
        server = SdkTestSupport.server();
        startGame();
    }

    @After
    public void tearDown() {
        server.stop();
        // The install flag is static and the WeChat test turns it on, so it is turned off here or
        // later tests would see WeChat as installed.
        WXAPIFactory.setWXAppInstalled(false);
    }

    private void startGame() throws Exception {
        // Both lists are static and startGame runs twice in the quick-login test, so without
        // clearing them the size check and lastLogin would see the first start's entries.
        LoginInfo.mListLoginTypes.clear();
        Cocos2dxLuaJavaBridge.calls.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The activity's setup fills the login types asynchronously; the chooser's row and the
        // "more" list are only tapped once all six are in.
        waitFor(() -> LoginInfo.mListLoginTypes.size() == 6);
        NELuaAdaper.setLoginListener(LUA_LOGIN);
    }

    /** The last answer the game's Lua login function got. */
    private static JSONObject lastLogin() throws Exception {
        String last = null;
        // Iterates over an array copy so entries added while scanning cannot break the loop; the
        // last matching entry wins.
        for (String call : Cocos2dxLuaJavaBridge.calls.toArray(new String[0])) {
            if (call.startsWith(LUA_LOGIN + ":")) {
                last = call.substring(2);
            }
        }
        return last == null ? null : new JSONObject(last);
    }

    private static void waitForLogin(String result) throws Exception {
        // getString throws when the answer has no "result", which is treated as not answered yet
        // rather than failing the wait.
        waitFor(() -> {
            try {
                JSONObject last = lastLogin();
                return last != null && result.equals(last.getString("result"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    private View dialog(String tag) {
        waitFor(() -> game.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private View view(View root, String id) {
        // Ids are looked up by their resource name, so the strings here must match the layout ids
        // the SDK's dialogs use.
        return root.findViewById(ResourceUtils.getResourceId(game, id));
    }

    /** A tap, more than half a second after the last one (the dialogs ignore quicker ones). */
    private void tap(View view) throws Exception {
        // Both the wall clock and the main looper's clock move 510 ms, so the half-second gap
        // holds whichever clock the dialog reads.
        Thread.sleep(510);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(510));
        view.performClick();
        // A condition that is already true makes waitFor just idle the main looper once, running
        // whatever the click posted.
        waitFor(() -> true);
    }

    /** The chooser's row holds quick, email and "more", with dividers between them. */
    private View rowEntry(int index) {
        // Children alternate entry, divider, entry, so index 0 (quick) is child 0, index 1 (email)
        // is child 2 and index 2 ("more") is child 4.
        return ((ViewGroup) view(dialog("NeThridLoginFragment"), "login_types")).getChildAt(index * 2);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            SdkTestSupport.waitFor(condition);
        } catch (InterruptedException e) {
            // Turns the checked interruption into a test failure, so dialog and the lambdas can
            // call this without declaring it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void quickLoginGivesTheServersUserAndComesBackOnTheNextStart() throws Exception {
        NELuaAdaper.login("ext");
        tap(rowEntry(0));
        waitForLogin("success");
        String uid = lastLogin().getString("channelUserId");
        // The server should hold exactly one account after the quick login, so its first account
        // is the one the game was given.
        assertEquals(String.valueOf(server.accountService.accounts.values().iterator().next().uid), uid);
        assertNull(game.getFragmentManager().findFragmentByTag("NeThridLoginFragment"));

        // Simulates a restart: process state is dropped but the saved login remains, so the next
        // login answers with no chooser shown.
        SdkTestSupport.forgetSdk();
        startGame();
        NELuaAdaper.login("ext");
        waitForLogin("success");
        assertEquals(uid, lastLogin().getString("channelUserId"));
        assertNull(game.getFragmentManager().findFragmentByTag("NeThridLoginFragment"));
        assertTrue(server.received.contains("/fs/service:4"));

        // After logout the saved login no longer applies, so the chooser appears again.
        NELuaAdaper.logout("bye");
        waitForLogin("logout");
        NELuaAdaper.login("ext");
        assertTrue(dialog("NeThridLoginFragment") != null);
    }

    @Test
    public void emailLoginEmptyOrWithAWrongPassword() throws Exception {
        NELuaAdaper.login("ext");
        tap(rowEntry(1));
        View form = dialog("NeEmailLoginFragment");
        // Tapping login with both fields empty must fail without reaching the server, so no
        // account exists afterwards.
        tap(view(form, "login"));
        waitForLogin("fail");
        assertEquals("account and password are required", ShadowToast.getTextOfLatestToast());
        assertTrue(server.accountService.accounts.isEmpty());
        assertTrue(dialog("NeEmailLoginFragment").isShown());

        ((EditText) view(form, "account")).setText("hero@example.org");
        ((EditText) view(form, "password")).setText("secret");
        // The first successful login with this address yields a uid that later logins with the
        // same password must reuse.
        tap(view(form, "login"));
        waitForLogin("success");
        String uid = lastLogin().getString("channelUserId");

        NELuaAdaper.logout("bye");
        NELuaAdaper.login("ext");
        tap(rowEntry(1));
        // The second login opens a new fragment instance, so its view is fetched again before
        // filling it.
        form = dialog("NeEmailLoginFragment");
        ((EditText) view(form, "account")).setText("hero@example.org");
        ((EditText) view(form, "password")).setText("guess");
        tap(view(form, "login"));
        waitForLogin("fail");
        assertEquals("wrong password", lastLogin().getString("reason"));

        ((EditText) view(form, "password")).setText("secret");
        tap(view(form, "login"));
        waitForLogin("success");
        assertEquals(uid, lastLogin().getString("channelUserId"));
    }

    @Test
    public void phoneAndGoogleLoginThroughMoreLoginTypes() throws Exception {
        NELuaAdaper.login("ext");
        dialog("NeThridLoginFragment");
        // The chooser window must be at least 300 dp wide, or the full screen width when that is
        // smaller.
        SdkTestSupport.assertLayoutWidth(game, "NeThridLoginFragment", 300);
        tap(rowEntry(2));
        ViewGroup more = (ViewGroup) view(dialog("MoreLoginFragment"), "login_type_list");
        SdkTestSupport.assertLayoutWidth(game, "MoreLoginFragment", 300);
        assertEquals(6, more.getChildCount());
        // Child 3 of the six-entry list opens the phone and password form, the NeLoginFragment.
        tap(more.getChildAt(3));
        View form = dialog("NeLoginFragment");
        ((EditText) view(form, "account")).setText("+81 90 0000 0000");
        ((EditText) view(form, "password")).setText("pin");
        tap(view(form, "login"));
        waitForLogin("success");

        NELuaAdaper.logout("bye");
        NELuaAdaper.login("ext");
        tap(rowEntry(2));
        tap(((ViewGroup) view(dialog("MoreLoginFragment"), "login_type_list")).getChildAt(5));
        // Google sign-in starts an activity for result; the test feeds back a successful result,
        // whose display name "Gina" becomes the game's userName.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignIn.signInResult(new GoogleSignInAccount("g1", "Gina", "gina@example.org", "google-id-token")));
        waitForLogin("success");
        assertEquals("Gina", lastLogin().getString("userName"));
    }

    @Test
    public void facebookLoginOrItsCancelReachTheGame() throws Exception {
        NELuaAdaper.login("ext");
        // Facebook is the first child of the third-party row, separate from the quick, email and
        // "more" row.
        View facebook = ((ViewGroup) view(dialog("NeThridLoginFragment"), "login_types_third")).getChildAt(0);
        tap(facebook);
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        // A cancelled result must reach Lua as a failure rather than leaving the login pending.
        shadowOf(game).receiveResult(login, Activity.RESULT_CANCELED, null);
        waitForLogin("fail");

        // The same button is reused; tap waits past the half-second gap, so the second click is
        // not ignored.
        tap(facebook);
        login = shadowOf(game).getNextStartedActivityForResult().intent;
        // The userName the game gets is the token's third argument, "fb-user".
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, LoginManager.loginResult(new AccessToken("fb-token", "fb-app", "fb-user")));
        waitForLogin("success");
        assertEquals("fb-user", lastLogin().getString("userName"));
    }

    @Test
    public void weChatLoginReturnsThroughItsEntryScreen() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        NELuaAdaper.login("ext");
        tap(rowEntry(2));
        // Child 4 of the "more" list is WeChat, which shows only because the install flag was set
        // first.
        tap(((ViewGroup) view(dialog("MoreLoginFragment"), "login_type_list")).getChildAt(4));
        assertEquals(WeiXinLogin.STATE_LOGIN, WeiXinLogin.currentReqState);
        // Opens the entry activity named by the auth response intent, carrying code "wx-code-1"
        // and the same state; the user name becomes "wx-" plus the code, "wx-wx-code-1".
        SdkTestSupport.open(WXAPIFactory.authResponseIntent(game, 0, "wx-code-1", WeiXinLogin.STATE_LOGIN));
        waitForLogin("success");
        assertEquals("wx-wx-code-1", lastLogin().getString("userName"));
    }

    @Test
    public void closingTheChooserIsReported() throws Exception {
        NELuaAdaper.login("ext");
        // Closing the chooser must be reported as a failure with its own reason, not left
        // unanswered.
        tap(view(dialog("NeThridLoginFragment"), "close"));
        waitForLogin("fail");
        assertEquals("Login was closed", lastLogin().getString("reason"));
    }
}
