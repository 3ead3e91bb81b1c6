/*
 * Receives Firebase instance ID token refreshes, reads the current token and passes it to
 * BQNotificationManagerHelper.receiveRegisterForRemoteNotification.
 */
package jp.co.zenledex.bisque.lib.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class BQFcmInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        BQNotificationManagerHelper.getInstance().receiveRegisterForRemoteNotification(refreshedToken);
    }
}
