/*
 * Shows notifications from API 26 on through JobScheduler. schedule stores the registration
 * parameters in the job's PersistableBundle under a job id taken from the type, and cancel removes
 * the job with that id. When the job starts, onStartJob hands the work to a new thread running
 * AlarmRunnable, which calls registRemoteNotification and then jobFinished.
 * registRemoteNotification follows the same steps as BQNotificationIntentService.onHandleIntent,
 * but it logs before returning where that method returns silently.
 */
package jp.co.zenledex.bisque.lib.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PersistableBundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.BQLifecycleHandler;
import jp.co.zenledex.bisque.lib.HandlerJava;

public class BQNotificationJobService extends JobService {
	/**
	 * ログ用定数.
	 */
	private static final String TAG = "BQNotificationJobService";

    /**
     * override deadline. (ミリ秒)
     */
    private static final long OVERRIDE_DEADLINE = 30000L;


    /**
     * スケジューリング.
     * @param context コンテキスト
     * @param params ローカル通知登録時のパラメータ
     * @param delay 遅延時間
     * @param deadline 最大遅延時間
     */
    public static void schedule(Context context, BQNotificationManagerHelper.RegistParams params, long delay, long deadline) {
		// Keys must match those read in registRemoteNotification.
		PersistableBundle bundle = new PersistableBundle();
		bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TYPE", params.type);
		bundle.putInt("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ICON_ID", params.iconId);
		if (params.iconColor != null) {
			bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_COLOR", params.iconColor);
		}
		if (params.key != null) {
			bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_KEY", params.key);
		}
		bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TITLE", params.title);
		bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE", params.message);
		bundle.putInt("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ID", params.notifyId);
		bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ACTIVITY_NAME", params.activityName);
		if (params.channelId != null) {
			bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_CHANNEL_ID", params.channelId);
		}

        // A negative delay is clamped to 0.
        if (delay <= 0) {
            delay = 0;
        }
        // Example: delay 0 and deadline 0, as sent by BQFcmListenerService, give minimum latency 0
        // and override deadline 30000 ms; delay 5000 and deadline 0 give 5000 and 35000.
        if (deadline <= 0) {
            deadline = OVERRIDE_DEADLINE;
        }
        ComponentName componentName = new ComponentName(context, BQNotificationJobService.class);
        // The job id is type.hashCode(), so scheduling the same type again replaces the pending
        // job, and two types with equal hashes also share one job.
        JobInfo.Builder builder = new JobInfo.Builder(params.type.hashCode(), componentName)
                .setExtras(bundle)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay + deadline);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    /**
     * 指定のリモート通知をキャンセルする.
     * @param context コンテキスト
     * @param type 通知 type
     */
    public static void cancel(Context context, String type) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Recomputes the same hash; a type with no pending job changes nothing.
        jobScheduler.cancel(type.hashCode());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // onStartJob runs on the main thread, so the notification work moves to its own thread;
        // returning true keeps the job alive until AlarmRunnable calls jobFinished.
        Thread delayThread = new Thread(new AlarmRunnable(params));
        delayThread.start();
		return true;
	}

    @Override
    public boolean onStopJob(JobParameters params) {
        jobFinished(params, false);
        return false; //Jobを再スケジュールしない場合は false を返す.
    }


    private void registRemoteNotification(final JobParameters params) {
        // In the foreground nothing is posted, but AlarmRunnable still finishes the job
        // afterwards.
        if (BQLifecycleHandler.isApplicationInForeground()) {
            Log.v(TAG, "registRemoteNotification() Since this application is in forground, it skips.");
        } else {
            PersistableBundle bundle = params.getExtras();
            String type = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TYPE");
            // -1 marks a missing icon or notification id and is rejected by the check below.
            int iconId = bundle.getInt("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ICON_ID", -1);
            String iconColor = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_COLOR");
            String key = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_KEY");
            String title = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TITLE");
            String message = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE");
            int notifyId = bundle.getInt("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ID", -1);
            String activityName = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ACTIVITY_NAME");
            String channelId = bundle.getString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_CHANNEL_ID");

            // Bundleにデータが設定されていない場合は無視
            if (type == null || iconId == -1 || title == null || message == null || notifyId == -1) {
                Log.w(TAG, "registRemoteNotification() Invalid Extras.");
                return;
            }
            // Normalized to empty so the isEmpty test below needs no null check.
            if (channelId == null) {
                channelId = "";
            }

            Class<?> remoteIntentClass = null;
            // The running activity's class is used while the native side is initialized; otherwise
            // the class named in the extras is loaded, and a failure to load it throws
            // IllegalStateException.
            if (BQJNIHelper.isInitialized()) {
                remoteIntentClass = HandlerJava.getInstance().getActivity().getClass();
            } else if (activityName != null) {
                try {
                    remoteIntentClass = Class.forName(activityName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    throw new IllegalStateException(String.format("Failed get startup activity class. class name=%s", activityName));
                }
            }
            // Unlike in the intent service, this case is logged before returning.
            if (remoteIntentClass == null) {
                Log.w(TAG, "registRemoteNotification() Could not get Activity.");
                return;
            }

            // When the native side is not initialized, an empty id reaches the builder unchanged.
            if (channelId.isEmpty() && BQJNIHelper.isInitialized()) {
                channelId = BQNotificationManagerHelper.getInstance().getResChannelId();
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(iconId).setContentTitle(title).setContentText(message).setAutoCancel(true);
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if (iconColor != null && !iconColor.isEmpty()) {
                builder.setColor(Color.parseColor(iconColor));
            }

            // Local notification types use request code -1 and all others 0; together with the
            // type, this picks which content PendingIntent FLAG_UPDATE_CURRENT overwrites.
            int requestCode = 0;
            if (type.startsWith("application/vnd.jp.co.zenledex.bisque.lib.Notification.local-notification-key-")) {
                requestCode = -1;
            }

            Intent resultIntent = new Intent(this, remoteIntentClass).setType(type).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_KEY", key).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE", message).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ID", notifyId);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With a key, the tag and notifyId together identify the notification, so keyed
            // notifications that share an id can both show.
            if (key == null) {
                notificationManager.notify(notifyId, builder.build());
            } else {
                notificationManager.notify(key, notifyId, builder.build());
            }
        }
    }


    /**
     * Posts the notification for one job off the main thread, then reports the job finished
     * without asking for a reschedule.
     */
    private class AlarmRunnable implements Runnable {
        /**
         * ログ用定数.
         */
        private static final String TAG = BQNotificationJobService.TAG + ".AlarmRunnable";

        private JobParameters mParams;

        public AlarmRunnable(JobParameters params) {
            mParams = params;
        }

        @Override
        public void run() {
            registRemoteNotification(mParams);
            jobFinished(mParams, false);
        }
    }
}
