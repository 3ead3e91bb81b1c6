/*
 * Handles incoming Firebase Cloud Messaging messages by reading the message text and channel id
 * from the data payload. A data-only message with text becomes notification parameters, which are
 * scheduled for immediate display through BQNotificationIntentService below API 26 or
 * BQNotificationJobService from API 26 on. Any message with text is also forwarded to
 * BQNotificationManagerHelper on the UI thread, but only after BQJNIHelper reports it is
 * initialized; before that the text is dropped rather than queued.
 */
package jp.co.zenledex.bisque.lib.Notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.zenledex.bisque.lib.BQAppPlatformManager;
import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.HandlerJava;

@SuppressLint("NewApi")
public class BQFcmListenerService extends FirebaseMessagingService {
	/**
	 * ログ用定数.
	 */
	private static final String TAG = "BQFcmListenerService";

    /**
     * Data payload keys; either may be absent, which leaves the matching local copy null.
     */
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_CHANNEL_ID = "android_channel_id";

	/**
	 * 通知受信時.<br>
	 * 
	 * @param remoteMessage 送信元情報及び内容
	 */
	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
		String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        String dataMsg = null;
        String dataChId = null;
        if (data != null) {
            dataMsg = data.get(EXTRA_MESSAGE);
            dataChId = data.get(EXTRA_CHANNEL_ID);
        }
        RemoteMessage.Notification notify = remoteMessage.getNotification();
       	// Messages with a notification block are not posted here; only data-only messages with
       	// text get a locally built notification.
       	if (notify == null && dataMsg != null) {
       	    Context context = getApplicationContext();
			postNotification(context, dataMsg, dataChId);
		}
		// Forwarding does not depend on the notification block, so a data-only message is both
		// posted and forwarded.
		if (dataMsg != null) {
        	receiveRemoteNotification(dataMsg);
		}
	}

    private void postNotification(final Context context, final String message, final String channelId) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        // Every remote notification shares this type, and both services key their alarms and jobs
        // by type, so a newer remote notification replaces a pending one that has not yet been
        // shown.
        String type = "application/vnd.jp.co.zenledex.bisque.lib.Notification.remote-notification-key";
        int iconId = res.getIdentifier("notification_icon", "mipmap", pkgName);
        // This id is reused and no key is set, so each new remote notification replaces the
        // previous one in the tray.
        int notifyId = res.getIdentifier("app_name", "string", pkgName);           // MEMO : とりあえずアプリ名のリソースIDを入れておく
        String title = context.getString(notifyId);
        String activityName = getResources().getString(R.string.notification_startup_activity);
        BQNotificationManagerHelper.RegistParams params = BQNotificationManagerHelper.createRegistParams(type, iconId, null, null, title, message, notifyId, activityName, channelId);
        // Below API 26 the alarm is set for the current time; otherwise a delay and deadline of 0
        // become no latency and a 30000 ms deadline inside schedule.
        if (isLessThanAndroidO()) {
            BQNotificationIntentService.schedule(context, params, System.currentTimeMillis());
        } else {
            BQNotificationJobService.schedule(context, params, 0, 0);
        }
    }

	private void receiveRemoteNotification(final String message) {
		if (BQJNIHelper.isInitialized()) {
	        HandlerJava.getInstance().runOnUIThread(new MessageThread(message) {
	            @Override
	            public void run() {
	            	BQNotificationManagerHelper.getInstance().receiveRemoteNotification(mMessage);
	            }
	        });
		}
	}

    private boolean isLessThanAndroidO() {
        return BQAppPlatformManager.getOsVersionCode() < 26;
    }

	/**
	 * メッセージ受信スレッドのベースクラス
	 *
	 */
	private class MessageThread implements Runnable {
		 /**
		  * Carries the message text into the anonymous subclass that runs on the UI thread.
		  */
		 public String mMessage;
		 public MessageThread(String message) {
			 mMessage = message;
		 }

		@Override
		public void run() {}
	}
}
