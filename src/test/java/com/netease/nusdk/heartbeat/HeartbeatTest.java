/*
 * Checks the online-time heartbeat against the local server: starting it fetches the config, then
 * a beat moves HeartbeatWorker.lastId from "0" to "1". HeartbeatWorker's lastId and heartbeatTime
 * are static, so lastId is reset before starting. Starting again while running must beat at once
 * and leave a single repeating chain.
 */
package com.netease.nusdk.heartbeat;

import static com.netease.nusdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.helper.NEOnlineUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sdkserver.SdkServer;

/** The online-time heartbeat: its config, then a beat that moves the last id on. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private static int beats(SdkServer server) {
        // The server records each request as path:number, so this counts heartbeat requests.
        return java.util.Collections.frequency(server.received, "/online/time/heartbeat:301");
    }

    @Test
    public void configThenBeatUpdatesTheLastId() throws Exception {
        SdkTestSupport.resetSdk();
        SdkServer server = SdkTestSupport.server();
        try {
            Activity activity = SdkTestSupport.gameActivity();
            // A logged-in user is put in the store first, since the beats are sent for the current
            // user.
            OnlineUserStore.getInstance().user = new NEOnlineUser("SIMCHANNEL", "7", "u", "t", "", "", "A1001");
            HeartbeatManager manager = HeartbeatManager.getInstance(activity);
            HeartbeatWorker.lastId = "0";
            manager.startHeartbeat();
            waitFor(() -> "1".equals(HeartbeatWorker.lastId));
            // The config sets a three-second interval, and its request is the first the server
            // receives.
            assertEquals(3, HeartbeatWorker.heartbeatTime);
            assertEquals("/online/time/init:303", server.received.get(0));
            assertEquals("/online/time/heartbeat:301", server.received.get(1));

            // Starting the beat again while it runs beats at once and keeps one tick chain.
            manager.startHeartbeatNow();
            // startHeartbeatNow beats at once, making two.
            waitFor(() -> beats(server) == 2);
            // Moving the looper four seconds passes one three-second interval, giving exactly one
            // more beat; a second tick chain would make it four.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            waitFor(() -> beats(server) >= 3);
            Thread.sleep(300);
            assertEquals(3, beats(server));
            manager.stopHeartbeat();
        } finally {
            server.stop();
        }
    }
}
