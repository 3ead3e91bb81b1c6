package jp.co.zenledex.bisque.lib.Notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

import jp.co.zenledex.bisque.lib.BQAppPlatformManager;
import jp.co.zenledex.bisque.lib.BQJNIHelper;

/**
 * Joins the game to notifications: hands the FCM token and remote messages to native code, gives
 * the notification channel id (creating the channel from API 26), and registers and cancels local
 * notifications, which the native side calls through JNI.
 */
public class BQNotificationManagerHelper {
	/**
	 * Registration and cancelling both build the type from this prefix and the key, so a cancel
	 * finds what was registered under the same key.
	 */
	private static final String LOCAL_NOTIFICATION_TYPE_PREFIX = "application/vnd.jp.co.zenledex.bisque.lib.Notification.local-notification-key-";
	private static BQNotificationManagerHelper m_instance = null;

	/**
	 * What one notification shows and opens; the services keep it in their intent or job extras.
	 */
	public static class RegistParams {
		String type;
		int iconId;
		String iconColor;
		String key;
		String title;
		String message;
		int notifyId;
		String activityName;
		String channelId;
	}

	public static BQNotificationManagerHelper getInstance() {
		if (m_instance == null) {
			m_instance = new BQNotificationManagerHelper();
		}
		return m_instance;
	}

	public static RegistParams createRegistParams(String type, int iconId, String iconColor, String key, String title, String message, int notifyId, String activityName, String channelId) {
		RegistParams params = new RegistParams();
		params.type = type;
		params.iconId = iconId;
		params.iconColor = iconColor;
		params.key = key;
		params.title = title;
		params.message = message;
		params.notifyId = notifyId;
		params.activityName = activityName;
		params.channelId = channelId;
		return params;
	}

	public void receiveRegisterForRemoteNotification(String token) {
		nativeReceiveRegisterForRemoteNotification(token);
	}

	public void receiveRemoteNotification(String message) {
		nativeReceiveRemoteNotification(message);
	}

	/**
	 * The channel of the app's notifications, named after the app; needs the native bridge's activity.
	 */
	public String getResChannelId() {
		Activity activity = BQJNIHelper.getActivity();
		// The id comes from resources, so it is the same on every call.
		String channelId = activity.getString(R.string.notification_channel_id);
		if (BQAppPlatformManager.getOsVersionCode() >= 26) {
			NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
			// Android allows creating an existing channel again and keeps the user's settings, so
			// calling this on every registration does not reset them.
			manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
		}
		return channelId;
	}

	/**
	 * Shows a notification after delayMillis while the app is in the background; the key names it,
	 * so registering the same key again replaces it.
	 */
	public static void registLocalNotification(String key, String title, String message, int notifyId, long delayMillis) {
		// Called from native code, this needs BQJNIHelper's activity to be set.
		Activity activity = BQJNIHelper.getActivity();
		Resources res = activity.getResources();
		// This is 0 when the app has no mipmap named notification_icon.
		int iconId = res.getIdentifier("notification_icon", "mipmap", activity.getPackageName());
		String activityName = res.getString(R.string.notification_startup_activity);
		RegistParams params = createRegistParams(LOCAL_NOTIFICATION_TYPE_PREFIX + key, iconId, null, key, title, message, notifyId, activityName, getInstance().getResChannelId());
		// Below API 26 an absolute wall-clock time is passed, so a delay of 60000 fires a minute
		// after now. From 26 on, the job service gets the delay itself.
		if (BQAppPlatformManager.getOsVersionCode() < 26) {
			BQNotificationIntentService.schedule(activity, params, System.currentTimeMillis() + delayMillis);
		} else {
			BQNotificationJobService.schedule(activity, params, delayMillis, 0);
		}
	}

	public static void cancelLocalNotification(String key) {
		Activity activity = BQJNIHelper.getActivity();
		if (BQAppPlatformManager.getOsVersionCode() < 26) {
			// The cancel uses the same prefixed type as registration, and the same service chosen
			// by OS version.
			BQNotificationIntentService.cancel(activity, LOCAL_NOTIFICATION_TYPE_PREFIX + key);
		} else {
			BQNotificationJobService.cancel(activity, LOCAL_NOTIFICATION_TYPE_PREFIX + key);
		}
	}

	private static native void nativeReceiveRegisterForRemoteNotification(String token);
	private static native void nativeReceiveRemoteNotification(String message);
}
