package com.netease.npsdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.netease.npsdk.utils.LogHelper;

import jp.co.zenledex.bisque.lib.Notification.BQFcmListenerService;

/**
 * Shows a system notification for each FCM message that carries a notification payload; data-only
 * messages are just logged. It is the app's one messaging service, so each message first goes to
 * the game's own handling (BQFcmListenerService) through super.
 */
public class MyFirebaseMessagingService extends BQFcmListenerService {

    private static String TAG = "MyFirebase";
    /**
     * Never changed, so every notification reuses id 0 and replaces the one still on screen.
     */
    private int messageId = 0;

    @Override
    public void onNewToken(String s) {
        LogHelper.log(TAG + "Refreshed token: " + s);
        PushUtils.pushFCMToken(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogHelper.log(TAG + "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogHelper.log(TAG + "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogHelper.log(TAG + "Message Notification Body: " + remoteMessage.getNotification().getBody());
            LogHelper.log(TAG + "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            LogHelper.log(TAG + "Message Notification channelId: " + remoteMessage.getNotification().getChannelId());
            // Any failure while building or posting the notification is swallowed so message
            // handling does not crash the service.
            try {
                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            } catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    private void sendNotification(String messageTitle, String messageBody) {
        Intent intent = PushUtils.getAppOpenIntentByPackageName(this, getPackageName());
        // Request code 0 and FLAG_ONE_SHOT mean the pending intent fires once; without a launcher
        // activity the notification opens nothing.
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = "fcm_channel";

        ApplicationInfo appInfo = getApplication().getApplicationInfo();
        // The app launcher icon serves as both small and large icon.
        int rid = appInfo.icon;

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(rid)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), rid))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "fcm notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(messageId /* ID of notification */, notificationBuilder.build());
    }
}
