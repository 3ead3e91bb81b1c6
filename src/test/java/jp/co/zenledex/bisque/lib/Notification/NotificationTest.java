/*
 * Checks notifications end to end under Robolectric. A local notification registered through the
 * helper becomes a pending JobScheduler job, and running that job through the job service must
 * post a notification that opens Cocos2dxActivity. An FCM data message must reach the native side
 * and queue a job, while a message with its own notification part must queue none. A resumed
 * activity must suppress the notification, and a refreshed token must be forwarded to native code.
 * Native calls are read from NativeCalls.calls after the main looper is idled.
 */
package jp.co.zenledex.bisque.lib.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import jp.co.zenledex.bisque.lib.NativeGame;

/** Remote (FCM) and local notifications, from the messaging service and the native game's calls. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Cocos2dxActivity activity;
    private JobScheduler scheduler;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // start() clears NativeCalls.calls, so each test sees only native calls made from here on;
        // the activity is created and started but never resumed.
        activity = NativeGame.start().get();
        scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs a scheduled job as JobScheduler would, and waits for its worker thread. */
    private void runJob(JobInfo job) throws Exception {
        // setupService creates the service and runs its onCreate before the job is started by
        // hand.
        BQNotificationJobService service = Robolectric.setupService(BQNotificationJobService.class);
        // Only the job id and the extras come from the scheduled JobInfo; every other argument is
        // null, 0 or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // A true result means the work goes on after onStartJob returns, which is why the loop
        // below polls instead of checking once.
        assertTrue(service.onStartJob(params));
        // Polls every 20 ms for up to 5000 ms until any notification is posted; on timeout it
        // returns quietly and the caller's assertions report the failure.
        long until = System.currentTimeMillis() + 5000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
    }

    @Test
    public void localNotificationIsScheduledAndShownAndOpensTheGame() throws Exception {
        // Read back below as tag "stamina", title, text, notification id 7 and a 60000 ms delay
        // that must become the job's minimum latency.
        BQNotificationManagerHelper.registLocalNotification("stamina", "Stamina", "Your stamina is full", 7, 60000);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(60000, jobs.get(0).getMinLatencyMillis());

        runJob(jobs.get(0));
        // The lookup is by tag and id, so the notification must be posted under "stamina" with id
        // 7.
        Notification shown = shadowOf(notifications).getNotification("stamina", 7);
        assertEquals("Stamina", shadowOf(shown).getContentTitle());
        assertEquals("Your stamina is full", shadowOf(shown).getContentText());
        assertEquals("default", shown.getChannelId());
        assertEquals("default", notifications.getNotificationChannel("default").getId());
        // getSavedIntent gives the Intent inside the PendingIntent; it must target
        // Cocos2dxActivity and carry the message text as an extra.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Cocos2dxActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Your stamina is full", opened.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE"));

        // Cancelling by the same key must remove the pending job.
        BQNotificationManagerHelper.cancelLocalNotification("stamina");
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void fcmDataMessageBecomesANotificationAndReachesTheGame() throws Exception {
        BQFcmListenerService service = Robolectric.setupService(BQFcmListenerService.class);
        // A data-only message with no notification part, so the app has to build the notification
        // itself.
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "Event starts now").build());
        // Runs whatever was queued on the main looper before the native call log is checked.
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("nativeReceiveRemoteNotification(Event starts now)"));

        runJob(scheduler.getAllPendingJobs().get(0));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The title is the fixed "Zenledex", since the message carries only the text.
        assertEquals("Zenledex", shadowOf(shown).getContentTitle());
        assertEquals("Event starts now", shadowOf(shown).getContentText());
    }

    @Test
    public void notificationMessageIsLeftToTheSystem() {
        BQFcmListenerService service = Robolectric.setupService(BQFcmListenerService.class);
        // With a notification part present, no job may be scheduled, yet the data text must still
        // reach the native side.
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "shown by the system")
                .setNotification(new RemoteMessage.Notification("title", "shown by the system", null)).build());
        NativeGame.idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertTrue(NativeCalls.calls.contains("nativeReceiveRemoteNotification(shown by the system)"));
    }

    @Test
    public void foregroundAppDropsTheNotification() throws Exception {
        BQNotificationManagerHelper.registLocalNotification("k", "t", "m", 1, 0);
        // A second activity is resumed so the game is in the foreground while the job runs, and it
        // is paused only after that.
        ActivityController<Cocos2dxActivity> inFront = NativeGame.start().resume();
        runJob(scheduler.getAllPendingJobs().get(0));
        inFront.pause();
        // Nothing is posted here, so runJob waits its full 5000 ms before this check.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void refreshedTokenReachesTheGame() {
        // The token is set first so onTokenRefresh has a known value to forward to the native
        // registration callback.
        FirebaseInstanceId.getInstance().setToken("token-1");
        Robolectric.setupService(BQFcmInstanceIDListenerService.class).onTokenRefresh();
        assertTrue(NativeCalls.calls.contains("nativeReceiveRegisterForRemoteNotification(token-1)"));
    }
}
