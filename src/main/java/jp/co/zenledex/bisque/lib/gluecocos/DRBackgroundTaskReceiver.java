/*
 * Listens for the service's local completion broadcast. When the status extra equals
 * STATUS_FINISH, it reports the uuid to native code through DRBackgroundTaskHelper.finish.
 * Broadcasts with no status or another status are ignored.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DRBackgroundTaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DRBackgroundTaskIntentService.BROADCAST_BGTASK)) {
            String uuid   = intent.getStringExtra(DRBackgroundTaskIntentService.EXTENDED_UUID);
            String status = intent.getStringExtra(DRBackgroundTaskIntentService.EXTENDED_STATUS);
            if (null != status) {
                if (status.equals(DRBackgroundTaskIntentService.STATUS_FINISH)) {
                    DRBackgroundTaskHelper.finish(uuid);
                }
            }
        }
    }
}
