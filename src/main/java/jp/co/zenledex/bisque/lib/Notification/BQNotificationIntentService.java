/*
 * Shows notifications below API 26 by way of AlarmManager. schedule copies the registration
 * parameters into intent extras and sets an RTC alarm that starts this service, and cancel
 * rebuilds a matching PendingIntent to drop that alarm. When the alarm fires, onHandleIntent reads
 * the extras back, does nothing while the app is in the foreground, works out which activity a tap
 * should open, and posts the notification. The extra keys written in schedule must stay identical
 * to those read in onHandleIntent.
 */
package jp.co.zenledex.bisque.lib.Notification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.BQLifecycleHandler;
import jp.co.zenledex.bisque.lib.HandlerJava;

public class BQNotificationIntentService extends IntentService {
	/**
	 * ログ用定数.
	 */
	private static final String TAG = "BQNotificationIntentService";

	/**
	 * コンストラクタ.
	 * 
	 * @param name サービスの名前
	 */
	public BQNotificationIntentService(String name) {
		super(name);
	}

	/**
	 * コンストラクタ.
	 */
	public BQNotificationIntentService() {
		// The system creates services through the no-argument constructor; TAG becomes the name of
		// the worker thread.
		super(TAG);
	}

    /**
     * ローカル通知定義.<br>
     * AlarmMangerを使用し、ローカル通知のスケジュールを行う.<br>
     * @param context コンテキスト
     * @param params local notification regist params
     * @param triggerAtMillis 予定日
     */
    public static void schedule(Context context, BQNotificationManagerHelper.RegistParams params, long triggerAtMillis) {
    	Bundle bundle = new Bundle();
		bundle.putString("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TYPE", params.type);
		bundle.putInt("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ICON_ID", params.iconId);
		// Optional fields are left out when null, so onHandleIntent reads them back as null.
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

		// PendingIntent matching ignores extras but compares the type, so scheduling the same type
		// twice updates the extras of a single PendingIntent, and the second alarm replaces the
		// first.
		Intent intent = new Intent(context, BQNotificationIntentService.class).setType(params.type).putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm is delivered once the device is awake after the
		// trigger time.
		alarmManager.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);
	}
    /**
     * ローカル通知キャンセル.
     * @param context コンテキスト
     * @param type 通知 type
     */
    public static void cancel(Context context, String type) {
		// Only the class, the type and request code -1 have to match schedule; extras play no part
		// in the lookup.
		Intent intent = new Intent(context, BQNotificationIntentService.class).setType(type);
		PendingIntent pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
    }

	/**
	 * ローカル通知実行.<br>
	 * アプリがフォアグラウンド時は通知いれない.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (!BQLifecycleHandler.isApplicationInForeground()) {
			String type = intent.getType();
			// -1 marks a missing value and is rejected by the check below.
			int iconId = intent.getIntExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ICON_ID", -1);
			String iconColor = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_COLOR");
			String key = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_KEY");
			String title = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_TITLE");
			String message = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE");
			int notifyId = intent.getIntExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ID", -1);
			String activityName = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ACTIVITY_NAME");
            String channelId = intent.getStringExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_CHANNEL_ID");

			// IntentにExtraが設定されていない場合は無視
			if (type == null || iconId == -1 || title == null || message == null || notifyId == -1) {
				return;
			}
            // An absent channel id becomes empty, so the isEmpty test below needs no null check.
            if (channelId == null) {
                channelId = "";
            }

			Class<?> remoteIntentClass = null;
			// While the native side is initialized, a tap reopens the running activity's class;
			// otherwise the class named in the extras is loaded, and a name that cannot be loaded
			// throws IllegalStateException.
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
			// When neither source gives a class, nothing is posted.
			if (remoteIntentClass != null) {
	            // The helper's channel is used only when the request carried none and the native
	            // side is initialized; otherwise the empty id goes to the builder unchanged.
	            if (channelId.isEmpty() && BQJNIHelper.isInitialized()) {
					channelId = BQNotificationManagerHelper.getInstance().getResChannelId();
	            }
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(iconId).setContentTitle(title).setContentText(message).setAutoCancel(true);
				// Color.parseColor throws IllegalArgumentException on text it cannot parse.
				if (iconColor != null && !iconColor.isEmpty()) {
					builder.setColor(Color.parseColor(iconColor));
				}

				int requestCode = 0;
				// Local notification types get request code -1 and all others 0, so the remote
				// type from BQFcmListenerService uses 0; together with the type, this decides
				// which content PendingIntent is reused and overwritten.
				if (type.startsWith("application/vnd.jp.co.zenledex.bisque.lib.Notification.local-notification-key-")) {
					requestCode = -1;
				}
				
		        // Key, message and id are passed on to the activity that the tap opens.
		        Intent resultIntent = new Intent(this, remoteIntentClass).setType(type).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_KEY", key).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_MESSAGE", message).putExtra("jp.co.zenledex.bisque.lib.Notification.LOCAL_NOTIFICATION_ID", notifyId); 
				PendingIntent resultPendingIntent = PendingIntent.getActivity(this, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(resultPendingIntent);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Android identifies a notification by tag and id, so with a key two notifications
				// sharing notifyId can both show, while without one the newer replaces the older.
				if (key == null) {
					notificationManager.notify(notifyId, builder.build());
				} else {
					notificationManager.notify(key, notifyId, builder.build());
				}
			}
		}
	}
}
