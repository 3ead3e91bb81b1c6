/*
 * Drives the app's Firebase messaging service directly under Robolectric. A message with a
 * notification payload must post a system notification whose tap opens AppActivity. A message with
 * only a data payload must instead reach the native game and schedule one job, without showing a
 * notification. The third test checks token upload: the current FCM token is sent to the fake SDK
 * server once a quick login completes, and it is sent again when onNewToken reports a new one.
 */
package com.netease.npsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.SdkTestSupport;

import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.zenledex.application.AppActivity;
import jp.co.zenledex.bisque.lib.NativeGame;
import sdkserver.SdkServer;

/** Push messages through the app's one messaging service, and the FCM token's upload. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Only the token test starts a server; the other tests leave this null.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        // The FCM token is process-wide fake state, so it is cleared to keep one test's token from
        // leaking into the next.
        FirebaseInstanceId.getInstance().setToken(null);
        if (server != null) {
            server.stop();
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationPayloadShowsANotificationThatOpensTheGame() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .setNotification(new RemoteMessage.Notification("Sale", "Gems at half price", null)).build());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("fcm_channel", shown.getChannelId());
        assertEquals("Sale", shadowOf(shown).getContentTitle());
        // The notification's pending intent must target AppActivity, so tapping it brings the game
        // to the front.
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataPayloadReachesTheGamesNotificationAndTheGame() throws Exception {
        // The game thread must be running before the message arrives, and idle lets it drain the
        // queued native call.
        NativeGame.start();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("message", "Your guild needs you").build());
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("nativeReceiveRemoteNotification(Your guild needs you)"));
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A data-only message results in exactly one pending job and no visible notification.
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenIsUploadedAfterALoginAndWhenItChanges() throws Exception {
        SdkTestSupport.forgetSdk();
        server = SdkTestSupport.server();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The token is set before the login, so the upload that follows the login finds it already
        // available.
        FirebaseInstanceId.getInstance().setToken("token-1");
        new BaseFragment().onQuickLogin();
        // The upload happens asynchronously, so the test polls the server's token map keyed by the
        // new user id.
        SdkTestSupport.waitFor(() -> server.accountService.pushTokens.containsKey(UserInfo.getUserId()));
        assertEquals("token-1", server.accountService.pushTokens.get(UserInfo.getUserId()));

        FirebaseInstanceId.getInstance().setToken("token-2");
        // Both the fake instance and the service callback are given the new token, and the server
        // entry for the same user must change to it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        SdkTestSupport.waitFor(() -> "token-2".equals(server.accountService.pushTokens.get(UserInfo.getUserId())));
    }
}
