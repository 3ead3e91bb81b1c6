/*
 * Checks that init, login and pay answers reach Lua functions through NELuaAdaper and the
 * Cocos2dxLuaJavaBridge record, with each answer run through the GL runner passed to init. Bridge
 * entries are "<function>:<payload>", plus "<function>:released" once a function is freed. The
 * test resets the SDK, starts a server and stops it in finally, since it has no tearDown.
 */
package com.netease.nusdk.base;

import static com.netease.nusdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.nusdk.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/** The Lua front end: results reach the game's Lua functions through the bridge, on the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {
    private static String lastCallTo(int func) {
        String last = null;
        for (String call : Cocos2dxLuaJavaBridge.calls.toArray(new String[0])) {
            // Release markers are skipped, and the payload starts after the first colon, so
            // "7:onSuccess: ,nil" gives "onSuccess: ,nil" and ids of any length work.
            if (call.startsWith(func + ":") && !call.endsWith(":released")) {
                last = call.substring(call.indexOf(':') + 1);
            }
        }
        return last;
    }

    @Test
    public void initLoginAndPayReachLua() throws Exception {
        SdkTestSupport.resetSdk();
        SdkServer server = SdkTestSupport.server();
        try {
            Activity activity = SdkTestSupport.gameActivity();
            final int[] glRuns = new int[1];
            // The GL runner counts each run and runs it at once on the calling thread.
            NELuaAdaper.init(activity, run -> {
                glRuns[0]++;
                run.run();
            });
            waitFor(() -> NELuaAdaper.mInitResponse != null);
            NELuaAdaper.setInitListener(7);
            // The init answer arrived before function 7 was set, yet setting it delivers the
            // stored answer and then releases the function.
            assertEquals("onSuccess: ,nil", lastCallTo(7));
            assertTrue(Cocos2dxLuaJavaBridge.calls.contains("7:released"));

            NELuaAdaper.setLoginListener(8);
            NELuaAdaper.login("ext");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The negative button makes the simulated login succeed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> lastCallTo(8) != null);
            JSONObject login = new JSONObject(lastCallTo(8));
            assertEquals("success", login.getString("result"));
            assertEquals("4FF036A13254EAFE", login.getString("channelUserId"));
            assertEquals("player-4FF036A13254EAFE", login.getString("nickname"));

            NELuaAdaper.pay(100, "bill", "ctx", "title", 1, "info", "in", 9);
            // The pay function is released after its single answer, so waiting for the release
            // marker means the answer is in.
            waitFor(() -> Cocos2dxLuaJavaBridge.calls.contains("9:released"));
            assertEquals("500", lastCallTo(9));
            assertEquals(1, server.orders.size());
            // Init, login and pay each pass through the GL runner, giving at least three runs.
            assertTrue(glRuns[0] >= 3);
        } finally {
            server.stop();
        }
    }
}
